/*
 * Describes one line of a delivery bill as read from JSON: a product type, a target office, a
 * division, a zone, a count and, for chipped lines, the list of tag codes. productTypeId and
 * targetOfficeId default to -1 and isVessel defaults to false, and these values remain when the
 * JSON omits those keys. Which fields equality uses depends on the chipped flag of the item it is
 * called on. Chipped lines match by their code lists, and other lines match by id and product type
 * id.
 */
package com.belvotia;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DeliveryBillDetailItem {

    /**
     * -1 stands for no product type when the key is absent; Gson runs the no-argument constructor,
     * so this initialiser applies.
     */
    @SerializedName(value = "producttypeid")
    private int productTypeId = -1;
    @SerializedName(value = "producttypename")
    private String productTypeName;
    @SerializedName(value = "targetofficeid")
    private int targetOfficeId = -1;
    @SerializedName(value = "isvessel")
    private boolean isVessel = false;
    /**
     * id, count and epc have no annotation, so they bind to JSON keys with the same names.
     */
    private int id;
    @SerializedName(value = "ischipped")
    private boolean isChipped;
    private int count;
    @SerializedName(value = "divisionname")
    private String divisionName;
    @SerializedName(value = "zoneid")
    private int zoneId;
    @SerializedName(value = "zonename")
    private String zoneName;
    /**
     * equals compares this as a whole list for chipped lines, so both the order of codes and any
     * duplicates count.
     */
    private ArrayList<String> epc;

    public DeliveryBillDetailItem() {}

    public ArrayList<String> getEpc() {
        return epc;
    }

    public void setEpc(ArrayList<String> epc) {
        this.epc = epc;
    }

    public int getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(int productTypeId) {
        this.productTypeId = productTypeId;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public boolean isVessel() {
        return isVessel;
    }

    public void setVessel(boolean vessel) {
        isVessel = vessel;
    }

    public int getTargetOfficeId() {
        return targetOfficeId;
    }

    public void setTargetOfficeId(int targetOfficeId) {
        this.targetOfficeId = targetOfficeId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isChipped() {
        return isChipped;
    }

    public void setChipped(boolean chipped) {
        isChipped = chipped;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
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

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    @Override
    public boolean equals(Object object) {
        // The branch is chosen by this object's isChipped, not the other object's, so an unchipped
        // item compared with a chipped one still compares id and productTypeId.
        if (object instanceof DeliveryBillDetailItem) {
            if (isChipped) {
                // ArrayList.equals matches element by element in order, so ["A","B"] and ["B","A"]
                // are not equal.
                return (((DeliveryBillDetailItem) object).epc.equals(epc));
            }
            // For unchipped lines, count, names and zone are ignored, so two lines with id 5 and
            // product type 12 match whatever their counts are.
            return ((DeliveryBillDetailItem) object).id == id && ((DeliveryBillDetailItem) object).productTypeId == productTypeId;
        }
        return false;
    }
}
