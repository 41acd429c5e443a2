package com.belvotia;

/**
 * A read tag with the time it was first read ("yyyy-MM-dd'T'HH:mm:ss.SSS").
 */
public class TagItem {
    private final String epc;
    private String readDate;

    public TagItem(String epc) {
        this.epc = epc;
    }

    public String getEpc() {
        return epc;
    }

    public String getReadDate() {
        return readDate;
    }

    public void setReadDate(String readDate) {
        this.readDate = readDate;
    }
}
