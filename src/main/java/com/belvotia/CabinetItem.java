/*
 * Holds one cabinet as plain mutable fields. Gson maps the JSON keys to these fields. The
 * annotated fields have no alternate key, so only the lower-case spelling is read; for example a
 * reply carrying "zoneId" leaves zoneId at its -1 default. The fields without an annotation use
 * their field name as the key.
 */
package com.belvotia;

import com.google.gson.annotations.SerializedName;

/**
 * A smart-room cabinet. The list is built by ConverterHelper.getCabinets; the reply to opening a
 * cabinet is read by Gson with the same keys. Zone and address names start empty, because the
 * cabinet list sorts by them.
 */
public class CabinetItem {
    private int id;
    private String name;
    /**
     * -1 stays when the JSON has no "zoneid" key.
     */
    @SerializedName("zoneid")
    private int zoneId = -1;
    @SerializedName("zonename")
    private String zoneName = "";
    /**
     * -1 stays when the JSON has no "addressid" key.
     */
    @SerializedName("addressid")
    private int addressId = -1;
    @SerializedName("addressname")
    private String addressName = "";
    /**
     * Read as an int, unlike the string extId of AddressItem.
     */
    @SerializedName("extid")
    private int extId;
    /**
     * Unannotated, so Gson uses the keys "column", "building", "floor" and "room" exactly as the
     * fields are spelled.
     */
    private int column;
    private String building;
    private String floor;
    private String room;

    public CabinetItem() {}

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

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    /**
     * Takes any value, null included, which replaces the empty default that sorting by zone name
     * depends on.
     */
    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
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

    /**
     * Takes null as well, which replaces the empty default in the same way as setZoneName.
     */
    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public int getExtId() {
        return extId;
    }

    public void setExtId(int extId) {
        this.extId = extId;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }
}
