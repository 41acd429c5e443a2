/*
 * Holds one device as plain mutable fields filled by Gson. Only addressid and addressname have
 * explicit keys; id, name and type are read under their field names.
 */
package com.belvotia;

import com.google.gson.annotations.SerializedName;

/**
 * A fixed reading device (Gson, from the devices list). type 13 is a cabinet, -1 means no action.
 * Equality is by id.
 */
public class DeviceItem {
    private int id;
    private String name;
    /**
     * Stays -1 when the JSON has no "addressid" key.
     */
    @SerializedName("addressid")
    private int addressId = -1;
    @SerializedName("addressname")
    private String addressName;
    /**
     * Defaults to -1, so a device whose JSON has no "type" key counts as having no action.
     */
    private int type = -1;

    public DeviceItem() {}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id is compared, so two devices with the same id but different names or types
        // are equal, and list lookups find whichever one was added first.
        if (obj instanceof DeviceItem) {
            return ((DeviceItem) obj).id == id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
