/*
 * Holds one package as plain mutable fields filled by Gson. Every key writes the camel-case
 * spelling and also accepts the lower-case one on read. The product type lines nest as
 * PackageDetailItem objects.
 */
package com.belvotia;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An undelivered package (Gson, from the "packages" array of the undelivered packages reply).
 * sessionId is the package id. readDate is "yyyy-MM-dd HH:mm:ss", possibly followed by text after
 * an apostrophe.
 */
public class PackageItem {
    @SerializedName(value = "sessionId", alternate = {"sessionid"})
    private int sessionId;
    @SerializedName(value = "orderId", alternate = {"orderid"})
    private int orderId;
    @SerializedName(value = "customerName", alternate = {"customername"})
    private String customerName;
    /**
     * Starts as "" rather than null when the JSON has no address name.
     */
    @SerializedName(value = "addressName", alternate = {"addressname"})
    private String addressName = "";
    @SerializedName(value = "userName", alternate = {"username"})
    private String userName;
    /**
     * Starts as "" when the key is absent, so code that splits the text gets an empty string
     * instead of null.
     */
    @SerializedName(value = "readDate", alternate = {"readdate"})
    private String readDate = "";
    /**
     * Each element is read as a PackageDetailItem.
     */
    @SerializedName(value = "productTypes", alternate = {"producttypes"})
    private List<PackageDetailItem> productTypes = new ArrayList<>();

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getReadDate() {
        return readDate;
    }

    public void setReadDate(String readDate) {
        this.readDate = readDate;
    }

    /**
     * Never null; a JSON null becomes an empty list.
     */
    public List<PackageDetailItem> getProductTypes() {
        if (productTypes == null) {
            productTypes = new ArrayList<>();
        }
        return productTypes;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to the caller's list show here. A
     * null is kept until getProductTypes replaces it.
     */
    public void setProductTypes(List<PackageDetailItem> productTypes) {
        this.productTypes = productTypes;
    }
}
