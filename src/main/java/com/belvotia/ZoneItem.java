package com.belvotia;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A zone with its QR code and the ids of its addresses. ConverterHelper.getZone builds it by hand;
 * Gson also reads it from server JSON and carries it between screens as JSON (the server keys
 * "barcode" and "addressids" are written, the camel-case names accepted on read). Equality is by id.
 */
public class ZoneItem {
    private int id;
    private String name;
    @SerializedName(value = "barcode", alternate = {"qrCode", "qrcode"})
    private String qrCode;
    @SerializedName(value = "addressids", alternate = {"addressIds"})
    private List<Integer> addressIds = new ArrayList<>();

    public ZoneItem() {}

    public Integer getId() {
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

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * Never null and mutable; a JSON null becomes an empty list.
     */
    public List<Integer> getAddressIds() {
        if (addressIds == null) {
            addressIds = new ArrayList<>();
        }
        return addressIds;
    }

    public void setAddressIds(List<Integer> addressIds) {
        this.addressIds = addressIds == null ? new ArrayList<>() : new ArrayList<>(addressIds);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ZoneItem) {
            return ((ZoneItem) obj).id == id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
