package com.manager;

import android.util.Log;

import com.belvotia.ReaderItem;
import com.listener.OnReaderResponseListener;

/**
 * Backend for ATID Bluetooth readers. Their link protocol is only available through the ATID
 * SDK, which is not part of this build, so the reader is kept in the reader list but never
 * connects: the status stays 1 (disconnected) and reader commands do nothing.
 */
public class ATIDConnectionManager implements ReaderConnectionManager {
    private static final String TAG = "ATIDConnectionManager";

    private OnReaderResponseListener readerResponseListener;
    private ReaderItem readerItem;

    @Override
    public boolean hasBarcode() {
        return false;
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
     * The connect loop calls this every pass; nothing is reported, as the status does not change.
     */
    @Override
    public void connect() {
        Log.w(TAG, "ATID reader support is not available: " + readerItem.getMacAddress());
    }

    @Override
    public void disconnect() {

    }

    @Override
    public int getConnectionStatus() {
        return 1;
    }

    @Override
    public boolean isConnected() {
        return false;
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
    public void stopInventory() {

    }
}
