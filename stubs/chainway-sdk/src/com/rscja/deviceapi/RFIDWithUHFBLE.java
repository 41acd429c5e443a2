/*
 * Stand-in for the Chainway device SDK (com.rscja.deviceapi), a device SDK that no registry
 * serves. Only the members this project calls are declared. No device answers: init and connect
 * fail, the status stays DISCONNECTED, reads return nothing and no callback is ever called.
 */
package com.rscja.deviceapi;

import android.content.Context;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.KeyEventCallback;

import java.util.List;

public class RFIDWithUHFBLE {
    private static RFIDWithUHFBLE instance;

    private RFIDWithUHFBLE() {
    }

    public static synchronized RFIDWithUHFBLE getInstance() {
        if (instance == null) {
            instance = new RFIDWithUHFBLE();
        }
        return instance;
    }

    public boolean init(Context context) {
        return false;
    }

    public boolean free() {
        return true;
    }

    /**
     * No device answers, so the status stays DISCONNECTED and the callback is not called.
     */
    public void connect(String address, ConnectionStatusCallback<Object> callback) {
    }

    public void disconnect() {
    }

    public ConnectionStatus getConnectStatus() {
        return ConnectionStatus.DISCONNECTED;
    }

    public boolean setFrequencyMode(int freMode) {
        return false;
    }

    public void setKeyEventCallback(KeyEventCallback keyEventCallback) {
    }

    public int getBattery() {
        return -1;
    }

    public int getPower() {
        return -1;
    }

    public boolean setPower(int power) {
        return false;
    }

    public boolean setBeep(boolean isOpen) {
        return false;
    }

    public boolean startInventoryTag() {
        return false;
    }

    public boolean stopInventory() {
        return false;
    }

    public List<UHFTAGInfo> readTagFromBufferList() {
        return null;
    }

    public String scanBarcode() {
        return null;
    }
}
