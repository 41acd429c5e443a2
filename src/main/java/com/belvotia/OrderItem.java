/*
 * Holds one order as plain mutable fields. Each annotated field writes its lower-case key and also
 * reads the camel-case one. For example, JSON holding either "shipdate" or "shipDate" fills
 * shipDate, but writing always emits "shipdate". id and amount have no annotation and use their
 * field names.
 */
package com.belvotia;

import com.google.gson.annotations.SerializedName;

/**
 * An open order to pack for (Gson, from the open orders list; also carried between screens as
 * JSON). shipDate is "yyyy-MM-dd". Equality is by id.
 */
public class OrderItem {
    private int id;
    @SerializedName(value = "customername", alternate = {"customerName"})
    private String customerName;
    /**
     * Starts as "" rather than null when the JSON has no address name.
     */
    @SerializedName(value = "addressname", alternate = {"addressName"})
    private String addressName = "";
    /**
     * Stays -1 when the JSON has neither address id key.
     */
    @SerializedName(value = "addressid", alternate = {"addressId"})
    private int addressId = -1;
    private int amount;
    @SerializedName(value = "preparedamount", alternate = {"preparedAmount"})
    private int preparedAmount;
    /**
     * Kept as the raw text; nothing here parses or checks the date format.
     */
    @SerializedName(value = "shipdate", alternate = {"shipDate"})
    private String shipDate;

    public OrderItem() {}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getPreparedAmount() {
        return preparedAmount;
    }

    public void setPreparedAmount(int preparedAmount) {
        this.preparedAmount = preparedAmount;
    }

    public String getShipDate() {
        return shipDate;
    }

    public void setShipDate(String shipDate) {
        this.shipDate = shipDate;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id is compared, so an entry with a newer preparedAmount is still equal to the
        // old one; indexOf finds the old entry, which can then be replaced.
        if (obj instanceof OrderItem) {
            return ((OrderItem) obj).id == id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
