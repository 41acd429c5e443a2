package com.belvotia;

import android.location.Location;

import com.google.gson.annotations.SerializedName;

/**
 * An address (office) of a customer. Gson fills it from server JSON and also carries it between
 * screens as JSON, so the written key is the lower-case one and the camel-case key is accepted on
 * read. Equality is by id.
 */
public class AddressItem {
    private int id;
    private String name;
    @SerializedName(value = "customerid", alternate = {"customerId"})
    private int customerId = -1;
    @SerializedName(value = "customername", alternate = {"customerName"})
    private String customerName;
    private String barcode;
    @SerializedName(value = "extid", alternate = {"extId"})
    private String extId;
    @SerializedName(value = "latitude", alternate = {"lat"})
    private double latitude;
    @SerializedName(value = "longitude", alternate = {"lng"})
    private double longitude;
    @SerializedName(value = "ishome", alternate = {"isHome"})
    private boolean home;
    /**
     * Not mapped by Gson; getLocation() rebuilds it from latitude and longitude.
     */
    private transient Location location;

    public AddressItem() {}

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

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Never null. Carries the current latitude and longitude; 0/0 means no known position.
     */
    public Location getLocation() {
        if (location == null) {
            location = new Location("");
        }
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Also takes over the location's latitude and longitude; null resets them to 0.
     */
    public void setLocation(Location location) {
        this.location = location;
        latitude = location == null ? 0 : location.getLatitude();
        longitude = location == null ? 0 : location.getLongitude();
    }

    public boolean isHome() {
        return home;
    }

    public void setHome(boolean home) {
        this.home = home;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AddressItem) {
            return ((AddressItem) obj).id == id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
