/*
 * A Gson-mapped container entry. Each field takes its JSON key from @SerializedName, and the
 * initial values remain for keys the JSON lacks. toString prints all six fields.
 */
package com.soltezo.item.container;

import com.google.gson.annotations.SerializedName;

/**
 * One container of a delivery bill on a route, identified by its barcode. read and time ("yyyy-MM-dd
 * HH:mm:ss") are set when the driver scans it.
 */
public class ContainerDetail {
    /**
     * Gson fills these fields through the no-argument constructor, so an absent key keeps this
     * default.
     */
    @SerializedName("barcode") private String barcode = "";
    @SerializedName("producttype") private String productType = "";
    /**
     * Defaults to -1, not 0, when officeid is absent or never set.
     */
    @SerializedName("officeid") private int officeId = -1;
    @SerializedName("officename") private String officeName = "";
    /**
     * Mapped from isread; false when the key is absent.
     */
    @SerializedName("isread") private boolean read;
    @SerializedName("time") private String time = "";

    public ContainerDetail() {}

    public String getBarcode() { return barcode; }

    public void setBarcode(String barcode) { this.barcode = barcode; }

    public String getProductType() { return productType; }

    public void setProductType(String productType) { this.productType = productType; }

    public int getOfficeId() { return officeId; }

    public void setOfficeId(int officeId) { this.officeId = officeId; }

    public String getOfficeName() { return officeName; }

    public void setOfficeName(String officeName) { this.officeName = officeName; }

    public boolean isRead() { return read; }

    public void setRead(boolean read) { this.read = read; }

    public String getTime() { return time; }

    public void setTime(String time) { this.time = time; }

    @Override public String toString() {
        // Strings are quoted while the number and flag are bare, e.g. a new instance prints
        // officeId=-1 and read=false.
        return "ContainerDetail{" +
                "barcode='" + barcode + '\'' +
                ", productType='" + productType + '\'' +
                ", officeId=" + officeId +
                ", officeName='" + officeName + '\'' +
                ", read=" + read +
                ", time='" + time + '\'' +
                '}';
    }
}
