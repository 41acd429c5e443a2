/*
 * Drives a Bluetooth UHF RFID reader through the RFIDWithUHFBLE SDK singleton and reports every
 * result to one OnReaderResponseListener, keyed by the reader's MAC address. Connection state
 * reaches the listener from two paths: the SDK connect callback and a broadcast receiver for ACL
 * disconnect events. Both map states to the integer codes 3, 2, 1 and 0. The hardware trigger key
 * either starts a one-shot barcode scan on BarcodeReadThread or toggles continuous tag inventory
 * on EPCReadThread, depending on the mode set by readTag and readBarcode. isRunning keeps a second
 * thread from starting, and readTagLoop keeps the inventory loop alive until stopInventory or exit
 * clears it. setReader must be called before connect or any event, since every report reads
 * readerItem's MAC address.
 */
package com.manager;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.AppApplication;
import com.belvotia.ReaderItem;
import com.listener.OnReaderResponseListener;
import com.rscja.deviceapi.RFIDWithUHFBLE;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.KeyEventCallback;

import java.util.List;

public class R6ConnectionManager implements ReaderConnectionManager {
    /**
     * Only events for the device whose address equals readerItem's MAC are reported: a requested
     * disconnect as state 0, a completed disconnect as state 1; broadcasts for any other device
     * are ignored.
     */
    private final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final BluetoothDevice bluetoothDevice =
                    intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (bluetoothDevice != null && bluetoothDevice.getAddress().equals(
                    readerItem.getMacAddress())) {
                if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                    if (readerResponseListener != null) {
                        readerResponseListener.onStateChanged(readerItem.getMacAddress(),
                                0);
                    }
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                    if (readerResponseListener != null) {
                        readerResponseListener.onStateChanged(readerItem.getMacAddress(),
                                1);
                    }
                }
            }
        }
    };

    /**
     * Obtained and initialised in the constructor, then released by exit().
     */
    private final RFIDWithUHFBLE uhf;
    /**
     * True while EPCReadThread keeps polling the tag buffer; volatile because the reader thread
     * sets it and other threads (key callback, stopInventory, exit) clear it.
     */
    private volatile boolean readTagLoop = false;
    /**
     * Trigger-key mode: true makes each press scan a barcode, false makes it toggle tag inventory.
     */
    private boolean isReadBarcode =false;
    /**
     * Guards thread start-up; it is set under the monitor in scanBarcode or startInventory and
     * cleared by the started thread itself.
     */
    private volatile boolean isRunning = false;
    private OnReaderResponseListener readerResponseListener;
    private ReaderItem readerItem;

    public R6ConnectionManager(Context context) {
        registerReceiver();
        uhf = RFIDWithUHFBLE.getInstance();
        uhf.init(context);
        uhf.setFrequencyMode(4);
        uhf.setKeyEventCallback(new KeyEventCallback() {
            @Override
            public void onKeyDown(int i) {
                // Only key code 1 is handled. In tag mode the first press starts inventory; once
                // readTagLoop is true, the next press stops it.
                if (i == 1) {
                    if (isReadBarcode) scanBarcode();
                    else if (readTagLoop) stopInventory();
                    else startInventory();
                }
            }

            @Override
            public void onKeyUp(int i) {

            }
        });
    }

    public void setReaderResponseListener(OnReaderResponseListener readerResponseListener) {
        this.readerResponseListener = readerResponseListener;
    }

    public OnReaderResponseListener getReaderResponseListener() {
        return readerResponseListener;
    }

    /**
     * Clearing readTagLoop lets a running EPCReadThread leave its loop, and that thread then calls
     * stopInventory on its way out.
     */
    public void exit() {
        unregisterReceiver();
        readTagLoop = false;
        uhf.free();
    }

    public void setReader(ReaderItem reader) {
        readerItem = reader;
    }

    public ReaderItem getReader() {
        return readerItem;
    }

    public void connect() {
        // State codes: 3 connected, 2 connecting, 1 disconnected, 0 other
        uhf.connect(readerItem.getMacAddress(), (status, o) -> {
            if (readerResponseListener == null) return;
            if (status == ConnectionStatus.CONNECTED) {
                readerResponseListener.onStateChanged(readerItem.getMacAddress(),
                        3);
                readerResponseListener.onReadyForProperties(readerItem.getMacAddress());
            } else if (status == ConnectionStatus.DISCONNECTED) {
                readerResponseListener.onStateChanged(readerItem.getMacAddress(),
                        1);
            } else if (status == ConnectionStatus.CONNECTING) {
                readerResponseListener.onStateChanged(readerItem.getMacAddress(),
                        2);
            } else {
                readerResponseListener.onStateChanged(readerItem.getMacAddress(),
                        0);
            }
        });
    }

    public void disconnect() {
        uhf.disconnect();
    }

    @Override
    public boolean shouldHasBluetoothConnection() {
        return true;
    }

    @Override
    public int getConnectionStatus() {
        // Uses the same code mapping as the connect callback, so polled and pushed states agree.
        ConnectionStatus status = uhf.getConnectStatus();
        if (status == ConnectionStatus.CONNECTED) {
            return 3;
        } else if (status == ConnectionStatus.DISCONNECTED) {
            return 1;
        } else if (status == ConnectionStatus.CONNECTING) {
            return 2;
        } else {
            return 0;
        }
    }

    public boolean isConnected() {
        return uhf.getConnectStatus() == ConnectionStatus.CONNECTED;
    }

    /**
     * Counts an established connection as well, so this is true for both connecting and connected.
     */
    public boolean isConnecting() {
        return uhf.getConnectStatus() == ConnectionStatus.CONNECTING
                || uhf.getConnectStatus() == ConnectionStatus.CONNECTED;
    }

    @Override
    public void getBattery() {
        // The calling thread must have a Looper, since myLooper() is null otherwise and Handler
        // rejects it. The battery is read when the delayed task runs, 200 ms later, not at call
        // time.
        new Handler(Looper.myLooper()).postDelayed(() -> {
            if (readerResponseListener != null) {
                readerResponseListener.onBatteryLevelRead(readerItem.getMacAddress(),
                        uhf.getBattery());
            }
        }, 200);
    }

    @Override
    public void getPower() {
        // With no listener set, the SDK power query is not made at all.
        if (readerResponseListener != null) {
            readerResponseListener.onPowerRead(readerItem.getMacAddress(),
                    uhf.getPower());
        }
    }

    @Override
    public void setPower(int power) {
        // Only failure produces a callback; a successful set reports nothing.
        if (!uhf.setPower(power)) {
            if (readerResponseListener != null) {
                readerResponseListener.onError(readerItem.getMacAddress(),
                        "Power setting failed");
            }
        }
    }

    @Override
    public void setVibration(boolean isEnabled) {

    }

    @Override
    public void setBuzzer(boolean isEnabled) {
        // Deferred 200 ms on the caller's Looper like getBattery; the error text names the state
        // that was requested.
        new Handler(Looper.myLooper()).postDelayed(() -> {
            if (!uhf.setBeep(isEnabled)) {
                if (readerResponseListener != null) {
                    readerResponseListener.onError(readerItem.getMacAddress(),
                            isEnabled ? "Buzzer enabled failed" : "Buzzer disabled failed");
                }
            }
        }, 200);
    }

    @Override
    public boolean hasBarcode() {
        return true;
    }

    @Override
    public void readTag() {
        // Only switches the key mode; inventory begins on the next trigger press.
        isReadBarcode = false;
    }

    @Override
    public void readBarcode() {
        // The running inventory is stopped first because, in barcode mode, a key press only scans
        // and could no longer stop the tag loop.
        stopInventory();
        isReadBarcode = true;
    }

    @Override
    public void stopInventory() {
        // The flag is cleared before the SDK call, and SDK exceptions are swallowed, so the
        // polling loop still ends on its next check.
        readTagLoop = false;
        try {
            uhf.stopInventory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized with startInventory so the isRunning check-and-set is atomic; a press while a
     * scan thread is still running is dropped.
     */
    private synchronized void scanBarcode() {
        if (!isRunning) {
            isRunning = true;
            new BarcodeReadThread().start();
        }
    }

    /**
     * Shares the manager's monitor with scanBarcode and startInventory; the caller skips null or
     * empty lists.
     */
    private synchronized List<UHFTAGInfo> getUHFInfo() {
        return uhf.readTagFromBufferList();
    }

    private synchronized void startInventory() {
        if (isRunning) return;
        isRunning = true;
        new EPCReadThread().start();
    }

    private void registerReceiver() {
        Context applicationContext = AppApplication.getInstance()
                .getApplicationContext();
        // The same receiver is registered once per action; a single unregisterReceiver call
        // removes both registrations.
        IntentFilter intentFilter = new IntentFilter(
                BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        applicationContext.registerReceiver(connectionReceiver, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        applicationContext.registerReceiver(connectionReceiver, intentFilter2);
    }

    private void unregisterReceiver() {
        // Android throws if the receiver is not registered; that exception is printed and ignored
        // here.
        try {
            AppApplication.getInstance()
                    .getApplicationContext().
                    unregisterReceiver(connectionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class EPCReadThread extends Thread {
        @Override
        public void run() {
            // If the SDK refuses to start, readTagLoop stays false and the thread goes straight to
            // stopInventory.
            if (uhf.startInventoryTag()) {
                readTagLoop = true;
            }
            // Released right after the start attempt, so the next key press is decided by
            // readTagLoop instead of this guard.
            isRunning = false;
            // There is no delay between polls; the loop ends only when another thread clears
            // readTagLoop.
            while (readTagLoop) {
                List<UHFTAGInfo> list = getUHFInfo();
                if (list != null && list.size() > 0) {
                    for (UHFTAGInfo info : list) {
                        if (readerResponseListener != null) {
                            // A tag with an empty EPC is skipped.
                            String epc = info.getEPC().replaceAll(" ", "");
                            if (TextUtils.isEmpty(epc)) continue;
                            try {
                                // An RSSI string of "-55" is reported as -55, and a value that
                                // cannot be parsed becomes 0. The catch also covers onTagRead
                                // itself, so a listener exception leads to a second report of the
                                // same tag with RSSI 0.
                                int rssi = Integer.parseInt(info.getRssi());
                                readerResponseListener.onTagRead(
                                        readerItem.getMacAddress(), epc, rssi);
                            } catch (Exception ex) {
                                readerResponseListener.onTagRead(
                                        readerItem.getMacAddress(), epc, 0);
                            }
                        }
                    }
                    // Sent once per non-empty batch, after all of the batch's tags have been
                    // reported.
                    if (readerResponseListener != null) {
                        readerResponseListener.onOKResponse(readerItem.getMacAddress(), ".iv");
                    }
                }
            }
            // Runs whether the loop ended or never started, so the SDK is stopped even when exit
            // cleared the flag.
            stopInventory();
        }
    }


    private class BarcodeReadThread extends Thread {
        @Override
        public void run() {
            // Blocks this thread until the SDK returns; null means nothing is reported.
            String data = uhf.scanBarcode();
            if (data != null) {
                // NUL characters are stripped before trimming, so "ABC123\0\0 " becomes "ABC123".
                String result = data.replaceAll("\\x00", "");
                result = result.trim();
                if (readerResponseListener != null) {
                    readerResponseListener.onBarcodeRead(readerItem.getMacAddress(),
                            result);
                }
            }
            // Cleared only after the callback, so trigger presses during a scan are ignored.
            isRunning = false;
        }
    }
}
