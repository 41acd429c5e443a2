package com.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.belvotia.ReaderItem;
import com.helper.TSLCommand;
import com.listener.OnReaderResponseListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Drives a TSL reader over a Bluetooth serial (SPP) link with the ASCII protocol that
 * TSLCommandManager builds. A reply is a block of lines: "CS:" echoes the command, data lines
 * follow ("EP:" EPC, "RI:" RSSI, "BC:" barcode, "BP:" battery, "ME:" message) and "OK:" or
 * "ER:" ends it. Inventories are started by the reader's trigger, so the command of each block
 * is reported with onOKResponse, e.g. ".iv" after a trigger inventory. Reply lines are handled on
 * the main thread, in order: screens take a tag through runOnUiThread and read it back when the
 * block's OK arrives, so the OK must not overtake the tags. State codes: 3 connected,
 * 2 connecting, 1 disconnected.
 */
public class TSLConnectionManager implements ReaderConnectionManager {
    private static final String TAG = "TSLConnectionManager";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private volatile int mState = 1;
    private ReaderItem readerItem;
    private OnReaderResponseListener readerResponseListener;
    private BluetoothSocket socket;
    private OutputStream outputStream;

    // Current reply block, touched only on the main thread.
    private String currentCommand = "";
    private String pendingEpc;
    private String lastMessage;

    @Override
    public boolean hasBarcode() {
        return true;
    }

    @Override
    public boolean shouldHasBluetoothConnection() {
        return true;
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
     * Opens the link on its own thread, which then stays in the read loop until the link drops.
     */
    @Override
    public void connect() {
        synchronized (this) {
            if (mState == 2 || mState == 3) return;
            mState = 2;
        }
        notifyState(2);
        Thread thread = new Thread(this::connectAndRead, "TSL-" + readerItem.getMacAddress());
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void disconnect() {
        closeSocket();
        if (mState != 1) {
            setState(1);
        }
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
     * Also true when already connected.
     */
    @Override
    public boolean isConnecting() {
        return mState == 2 || mState == 3;
    }

    @Override
    public void readTag() {
        // Trigger press runs an inventory, a double press reads a barcode.
        write(TSLCommandManager.firstInventory());
    }

    @Override
    public void readBarcode() {
        write(TSLCommandManager.firstBarcode());
    }

    /**
     * The reader ends each trigger inventory on its own, so there is nothing to stop.
     */
    @Override
    public void stopInventory() {
    }

    @Override
    public void getBattery() {
        write(TSLCommandManager.getBatteryCommand());
    }

    /**
     * The reader keeps the output power the app last sent, so the stored value is reported.
     */
    @Override
    public void getPower() {
        if (readerResponseListener != null && readerItem != null && isConnected()) {
            readerResponseListener.onPowerRead(readerItem.getMacAddress(), readerItem.getPower());
        }
    }

    @Override
    public void setPower(int power) {
        write(TSLCommandManager.inventory(power));
    }

    @Override
    public void setVibration(boolean isEnabled) {
        write(TSLCommandManager.enableVibration(isEnabled));
    }

    @Override
    public void setBuzzer(boolean isEnabled) {
        write(TSLCommandManager.enableBuzzer(isEnabled));
    }

    /**
     * The reply's OK carries "-x", which the advanced settings screen reports.
     */
    public void resetParameter() {
        write(TSLCommandManager.resetInventoryParameter());
    }

    /**
     * Sends the query settings stored on the reader item.
     */
    public void setInventoryParameters() {
        write(TSLCommandManager.setSettings(readerItem));
    }

    private void connectAndRead() {
        BluetoothSocket bluetoothSocket = null;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = adapter.getRemoteDevice(readerItem.getMacAddress().toUpperCase());
            bluetoothSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            try {
                adapter.cancelDiscovery();
            } catch (SecurityException ignored) {
            }
            bluetoothSocket.connect();
            synchronized (this) {
                // disconnect() during the attempt wins.
                if (mState != 2) {
                    bluetoothSocket.close();
                    return;
                }
                socket = bluetoothSocket;
                outputStream = bluetoothSocket.getOutputStream();
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Connection failed: " + e.getMessage());
            if (bluetoothSocket != null) {
                try {
                    bluetoothSocket.close();
                } catch (IOException ignored) {
                }
            }
            setState(1);
            return;
        }

        setState(3);

        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(bluetoothSocket.getInputStream(), StandardCharsets.US_ASCII));
            Handler mainHandler = new Handler(Looper.getMainLooper());
            String line;
            while ((line = reader.readLine()) != null) {
                String received = line.trim();
                mainHandler.post(() -> processLine(received));
            }
        } catch (IOException e) {
            Log.w(TAG, "Link lost: " + e.getMessage());
        }
        // A link that ends while it is still the current one is reported as lost.
        boolean current;
        synchronized (this) {
            current = socket == bluetoothSocket;
        }
        if (current) {
            disconnect();
        }
    }

    private void processLine(String line) {
        if (line.isEmpty()) return;
        String mac = readerItem.getMacAddress();
        OnReaderResponseListener listener = readerResponseListener;

        if (line.startsWith(TSLCommand.COMMAND)) {
            flushPendingEpc();
            currentCommand = value(line);
            lastMessage = null;
        } else if (line.startsWith(TSLCommand.EPC)) {
            flushPendingEpc();
            pendingEpc = value(line).replaceAll(" ", "");
        } else if (line.startsWith(TSLCommand.RSSI)) {
            if (pendingEpc != null) {
                int rssi = 0;
                try {
                    rssi = Integer.parseInt(value(line));
                } catch (NumberFormatException ignored) {
                }
                reportTag(pendingEpc, rssi);
                pendingEpc = null;
            }
        } else if (line.startsWith(TSLCommand.BARCODE_VALUE)) {
            if (listener != null) listener.onBarcodeRead(mac, value(line));
        } else if (line.startsWith(TSLCommand.BATTERY_LEVEL)) {
            String digits = value(line).replaceAll("[^0-9]", "");
            if (!digits.isEmpty() && listener != null) {
                listener.onBatteryLevelRead(mac, Integer.parseInt(digits));
            }
        } else if (line.startsWith(TSLCommand.ME)) {
            lastMessage = value(line);
        } else if (line.startsWith(TSLCommand.OK)) {
            flushPendingEpc();
            if (listener != null) listener.onOKResponse(mac, currentCommand);
            currentCommand = "";
        } else if (line.startsWith(TSLCommand.ERROR)) {
            flushPendingEpc();
            String code = value(line);
            // No tag or no barcode in range only ends the block.
            if (!TSLCommand.NO_TAG.equals(code) && !TSLCommand.NO_BARCODE.equals(code) && listener != null) {
                listener.onError(mac, TextUtils.isEmpty(lastMessage) ? line : lastMessage);
            }
            currentCommand = "";
            lastMessage = null;
        }
    }

    private void flushPendingEpc() {
        if (pendingEpc != null) {
            reportTag(pendingEpc, 0);
            pendingEpc = null;
        }
    }

    private void reportTag(String epc, int rssi) {
        if (!epc.isEmpty() && readerResponseListener != null) {
            readerResponseListener.onTagRead(readerItem.getMacAddress(), epc, rssi);
        }
    }

    private static String value(String line) {
        return line.substring(3).trim();
    }

    /**
     * Commands are sent only while connected. A failed write means the link is gone.
     */
    private void write(String command) {
        OutputStream out;
        synchronized (this) {
            out = outputStream;
        }
        if (mState != 3 || out == null) return;
        try {
            synchronized (out) {
                out.write(command.getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
        } catch (IOException e) {
            Log.w(TAG, "Write failed: " + e.getMessage());
            disconnect();
        }
    }

    private synchronized void closeSocket() {
        BluetoothSocket s = socket;
        socket = null;
        outputStream = null;
        if (s == null) return;
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * The state is set before the listener hears of it, so callbacks see the new state. State 3
     * is followed by onReadyForProperties.
     */
    private void setState(int state) {
        mState = state;
        notifyState(state);
    }

    private void notifyState(int state) {
        if (readerResponseListener != null) {
            readerResponseListener.onStateChanged(readerItem.getMacAddress(), state);
            if (state == 3) {
                readerResponseListener.onReadyForProperties(readerItem.getMacAddress());
            }
        }
    }
}
