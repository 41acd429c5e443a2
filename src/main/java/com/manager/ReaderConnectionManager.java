/*
 * Common contract that lets the Bluetooth R6 reader and the TCP-fed simulator be driven
 * interchangeably. Reads, battery and power come back through OnReaderResponseListener rather than
 * return values, while getConnectionStatus uses the codes 3 connected, 2 connecting, 1
 * disconnected and 0 other.
 */
package com.manager;

import com.belvotia.ReaderItem;
import com.listener.OnReaderResponseListener;

public interface ReaderConnectionManager {
    boolean hasBarcode();

    boolean shouldHasBluetoothConnection();

    void setReaderResponseListener(OnReaderResponseListener readerResponseListener);

    OnReaderResponseListener getReaderResponseListener();

    void exit();

    void setReader(ReaderItem reader);

    ReaderItem getReader();

    void connect();

    void disconnect();

    void readTag();

    void readBarcode();

    int getConnectionStatus();

    void stopInventory();

    boolean isConnected();

    boolean isConnecting();

    void getBattery();

    void getPower();

    void setPower(int power);

    void setVibration(boolean isEnabled);

    void setBuzzer(boolean isEnabled);
}
