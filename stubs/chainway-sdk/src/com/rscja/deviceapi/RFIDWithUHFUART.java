/*
 * Stand-in for the Chainway device SDK (com.rscja.deviceapi), a device SDK that no registry
 * serves. Only the members this project calls are declared. No device answers: init and connect
 * fail, the status stays DISCONNECTED, reads return nothing and no callback is ever called.
 */
package com.rscja.deviceapi;

import android.content.Context;

import com.rscja.deviceapi.entity.UHFTAGInfo;

public class RFIDWithUHFUART {
    private static RFIDWithUHFUART instance;

    private RFIDWithUHFUART() {
    }

    public static synchronized RFIDWithUHFUART getInstance() {
        if (instance == null) {
            instance = new RFIDWithUHFUART();
        }
        return instance;
    }

    public boolean init(Context context) {
        return false;
    }

    public boolean free() {
        return true;
    }

    public int getPower() {
        return -1;
    }

    public boolean setPower(int power) {
        return false;
    }

    public boolean startInventoryTag() {
        return false;
    }

    public boolean stopInventory() {
        return false;
    }

    public UHFTAGInfo readTagFromBuffer() {
        return null;
    }
}
