package com.belvotia;

import java.io.Serializable;

/**
 * A Bluetooth device found or stored by the app: the common base of readers and printers.
 * Equality is by MAC address, ignoring letter case.
 */
public class HardwareItem implements Serializable {
    private String name;
    private String macAddress;
    private int batteryLevel;

    public HardwareItem() {}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HardwareItem) {
            String other = ((HardwareItem) obj).macAddress;
            return macAddress == null ? other == null : macAddress.equalsIgnoreCase(other);
        }
        return false;
    }

    /**
     * Lower-cased like equals, so addresses differing only in case hash alike.
     */
    @Override
    public int hashCode() {
        return macAddress == null ? 0 : macAddress.toLowerCase().hashCode();
    }
}
