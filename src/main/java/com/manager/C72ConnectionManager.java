package com.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.AppApplication;
import com.belvotia.ReaderItem;
import com.listener.OnReaderResponseListener;
import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.entity.UHFTAGInfo;

/**
 * Drives the UHF module built into a Chainway C72 through its UART SDK. Connecting powers the
 * module up; there is no Bluetooth link. The side trigger arrives as the "android.rfid.FUN_KEY"
 * broadcast: a press starts an inventory and the release stops it. The device has no barcode
 * engine here, so barcodes are read with the camera. State codes: 3 connected, 1 disconnected.
 */
public class C72ConnectionManager implements ReaderConnectionManager {
    private static final String TAG = "C72ConnectionManager";
    private static final String ACTION_FUN_KEY = "android.rfid.FUN_KEY";

    private final Context context;
    private RFIDWithUHFUART uhf;
    private volatile int mState = 1;
    private volatile boolean readTagLoop = false;
    private Thread loopThread;
    private boolean isReadBarcode = false;
    private OnReaderResponseListener readerResponseListener;
    private ReaderItem readerItem;

    private final BroadcastReceiver keyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isConnected() || isReadBarcode) return;
            if (intent.getBooleanExtra("keydown", false)) {
                read();
            } else {
                stopInventory();
            }
        }
    };

    public C72ConnectionManager(Context context) {
        this.context = context.getApplicationContext();
        try {
            uhf = RFIDWithUHFUART.getInstance();
        } catch (Exception e) {
            Log.e(TAG, "UHF module not available", e);
        }
        IntentFilter filter = new IntentFilter(ACTION_FUN_KEY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(keyReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            this.context.registerReceiver(keyReceiver, filter);
        }
    }

    @Override
    public boolean hasBarcode() {
        return false;
    }

    @Override
    public boolean shouldHasBluetoothConnection() {
        return false;
    }

    @Override
    public void setReaderResponseListener(OnReaderResponseListener readerResponseListener) {
        this.readerResponseListener = readerResponseListener;
    }

    @Override
    public OnReaderResponseListener getReaderResponseListener() {
        return readerResponseListener;
    }

    @Override
    public void exit() {
        try {
            context.unregisterReceiver(keyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        disconnect();
    }

    @Override
    public void setReader(ReaderItem reader) {
        readerItem = reader;
    }

    @Override
    public ReaderItem getReader() {
        return readerItem;
    }

    /**
     * Called again by the connect loop while the module stays down; a failed power-up is
     * reported only once.
     */
    @Override
    public void connect() {
        if (isConnected()) return;
        boolean ready = false;
        try {
            ready = uhf != null && uhf.init(context);
        } catch (Exception e) {
            Log.e(TAG, "UHF init failed", e);
        }
        setState(ready ? 3 : 1);
    }

    @Override
    public void disconnect() {
        stopInventory();
        if (uhf != null) {
            try {
                uhf.free();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setState(1);
    }

    @Override
    public int getConnectionStatus() {
        return mState;
    }

    @Override
    public boolean isConnected() {
        return mState == 3;
    }

    /**
     * Powering up is not asynchronous, so this is true exactly when connected.
     */
    @Override
    public boolean isConnecting() {
        return mState == 3;
    }

    /**
     * The module is part of the handheld, so its battery is the device's.
     */
    @Override
    public void getBattery() {
        if (readerResponseListener != null && readerItem != null) {
            readerResponseListener.onBatteryLevelRead(readerItem.getMacAddress(),
                    AppApplication.getInstance().getDeviceBattery());
        }
    }

    @Override
    public void getPower() {
        if (!isConnected()) return;
        int power = uhf.getPower();
        if (power >= 0 && readerResponseListener != null) {
            readerResponseListener.onPowerRead(readerItem.getMacAddress(), power);
        }
    }

    @Override
    public void setPower(int power) {
        if (!isConnected()) return;
        if (!uhf.setPower(power) && readerResponseListener != null) {
            readerResponseListener.onError(readerItem.getMacAddress(), "Power setting failed");
        }
    }

    @Override
    public void setVibration(boolean isEnabled) {

    }

    @Override
    public void setBuzzer(boolean isEnabled) {

    }

    @Override
    public void readTag() {
        isReadBarcode = false;
    }

    /**
     * Only stops tag reading, so the trigger no longer starts inventories.
     */
    @Override
    public void readBarcode() {
        stopInventory();
        isReadBarcode = true;
    }

    @Override
    public void stopInventory() {
        readTagLoop = false;
    }

    /**
     * Starts an inventory that runs until stopInventory(). Tags are reported from a worker thread,
     * each batch followed by ".iv".
     */
    public synchronized void read() {
        if (!isConnected() || readTagLoop) return;
        if (loopThread != null) {
            try {
                loopThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        if (!uhf.startInventoryTag()) {
            Log.w(TAG, "Inventory did not start");
            return;
        }
        readTagLoop = true;
        loopThread = new Thread(this::readLoop, "C72-inventory");
        loopThread.start();
    }

    private void readLoop() {
        boolean batchOpen = false;
        while (readTagLoop) {
            UHFTAGInfo info = uhf.readTagFromBuffer();
            if (info != null) {
                String epc = info.getEPC() == null ? "" : info.getEPC().replaceAll(" ", "");
                if (!TextUtils.isEmpty(epc) && readerResponseListener != null) {
                    readerResponseListener.onTagRead(readerItem.getMacAddress(), epc, parseRssi(info.getRssi()));
                    batchOpen = true;
                }
            } else {
                if (batchOpen) {
                    reportBatchEnd();
                    batchOpen = false;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        uhf.stopInventory();
        if (batchOpen) reportBatchEnd();
    }

    private void reportBatchEnd() {
        if (readerResponseListener != null) {
            readerResponseListener.onOKResponse(readerItem.getMacAddress(), ".iv");
        }
    }

    /**
     * The SDK gives the RSSI as text such as "-62.5"; the fraction is dropped and unreadable text
     * gives 0.
     */
    private static int parseRssi(String rssi) {
        try {
            return (int) Double.parseDouble(rssi);
        } catch (Exception e) {
            return 0;
        }
    }

    private void setState(int state) {
        if (mState == state) return;
        mState = state;
        if (readerResponseListener != null && readerItem != null) {
            readerResponseListener.onStateChanged(readerItem.getMacAddress(), state);
            if (state == 3) {
                readerResponseListener.onReadyForProperties(readerItem.getMacAddress());
            }
        }
    }
}
