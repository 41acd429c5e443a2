/*
 * Serves reads from a TCP server on port 2375 rather than hardware, needs no Bluetooth, offers no
 * barcode reading and always reports itself as connected. Each string delivered through
 * onDataReceived is passed on as a tag read with a fixed RSSI of -30, followed by the ".iv" OK
 * response that R6ConnectionManager sends after each batch. Power, buzzer, vibration, battery and
 * read-mode calls do nothing.
 */
package com.manager;

import com.AppApplication;
import com.belvotia.ReaderItem;
import com.listener.OnReaderResponseListener;

public class SimulatorConnectionManager implements ReaderConnectionManager, DataListener {
    private OnReaderResponseListener readerResponseListener;
    private ReaderItem readerItem;

    /**
     * Replaced on every connect; disconnect stops only the most recent instance.
     */
    private TCPServer tcpServer;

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
        // exit() swallows any exception thrown while disconnecting.
        try {
            disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setReader(ReaderItem reader) {
        readerItem = reader;
        // The battery level is copied from the host device at this point, because getBattery
        // reports nothing here.
        readerItem.setBatteryLevel(AppApplication.getInstance().getDeviceBattery());
    }

    @Override
    public ReaderItem getReader() {
        return readerItem;
    }

    @Override
    public void connect() {
        // Each call creates a new TCPServer, but the listening socket is shared, so a server
        // started by an earlier call is found running and kept.
        tcpServer = new TCPServer();
        tcpServer.setDataListener(this);
        if (!tcpServer.isRunning()) {
            tcpServer.startServer(2375);
        }
    }

    @Override
    public void disconnect() {
        if (tcpServer != null) {
            tcpServer.stopServer();
        }
    }

    @Override
    public int getConnectionStatus() {
        // Fixed at 3 (connected) whatever the server state, matching isConnected.
        return 3;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public void getBattery() {

    }

    @Override
    public void getPower() {

    }

    @Override
    public void setPower(int power) {

    }

    @Override
    public void setVibration(boolean isEnabled) {

    }

    @Override
    public void setBuzzer(boolean isEnabled) {

    }

    @Override
    public void readTag() {

    }

    @Override
    public void readBarcode() {

    }

    @Override
    public void onDataReceived(String barcode) {
        if (readerResponseListener != null) {
            // The received string is used directly as the EPC. readerItem must already be set,
            // since its MAC address keys both callbacks.
            readerResponseListener.onTagRead(readerItem.getMacAddress(), barcode, -30);
            readerResponseListener.onOKResponse(readerItem.getMacAddress(), ".iv");
        }
    }

    @Override
    public boolean hasBarcode() {
        return false;
    }

    @Override
    public void stopInventory() {

    }
}
