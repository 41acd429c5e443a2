package com.belvotia;

/**
 * A label printer. lastSeen is empty until the printer is stored (callers stamp it with
 * TimeHelper.getCurrentTime() before saving), and language is "zpl" or "line_print" once known.
 * Equality is by MAC address, inherited from HardwareItem.
 */
public class PrinterItem extends HardwareItem {
    private String lastSeen = "";
    private String language = "";

    public PrinterItem(String name, String macAddress) {
        setName(name);
        setMacAddress(macAddress);
    }

    public String getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
