/*
 * Describes one tagged product, either read from JSON or built for a bare code. It holds identity
 * (code, barcode, id), product type, address, zone, pool, wash counts, lifecycle flags with their
 * times, and packaging counts. Both constructors set the name fields to empty strings and the id
 * fields to -1, so callers see a "none" value instead of null or 0; the String constructor also
 * sets the code and an empty barcode. The productTypeId setter maps 0 to -1, getPackagingCounts
 * never returns null, and equality compares codes only.
 */
package com.belvotia;

import com.google.gson.annotations.SerializedName;

public class ProductItem {
    /**
     * equals reads this with no null check, and the no-argument constructor leaves it null, so set
     * it before comparing; epc, barcode, id and size have no annotation and bind to keys with
     * their own names.
     */
    private String epc;
    private String barcode;
    @SerializedName(value = "ispool")
    private boolean isPool;
    @SerializedName(value = "washcount")
    private int washCount;
    @SerializedName(value = "rewashcount")
    private int rewashCount;
    @SerializedName(value = "producttypename")
    private String productTypeName;
    private int id;
    @SerializedName(value = "zoneid")
    private int zoneId;
    @SerializedName(value = "zonename")
    private String zoneName;
    @SerializedName(value = "addressid")
    private int addressId;
    @SerializedName(value = "addressname")
    private String addressName;
    private String size;
    /**
     * Gson reads this from ptid and also accepts producttypeid, but it always writes ptid.
     */
    @SerializedName(alternate = "producttypeid", value = "ptid")
    private int productTypeId;
    /**
     * From here on, the fields without an annotation, from lastAction through packagingCounts,
     * bind to JSON keys with their own names.
     */
    private int lastAction;
    @SerializedName(value = "lastsessionid")
    private int lastSessionId;
    private boolean exist;
    private String productTypeUnit;
    private String retireTime;
    private String responsible;
    private boolean repaired;
    private boolean retired;
    private boolean returned;
    @SerializedName(value = "manufacturer")
    private String manufacturer;
    @SerializedName(value = "spec")
    private String specification;
    private String discardTime;
    private int poolId;
    private String poolName;
    private boolean discarded;
    private int[] packagingCounts;

    /**
     * Gson goes through this constructor, so these defaults remain for any key the JSON lacks;
     * epc, barcode, size, manufacturer, specification and packagingCounts stay null.
     */
    public ProductItem() {
        productTypeId = -1;
        productTypeName = "";
        addressId = -1;
        addressName = "";
        zoneId = -1;
        zoneName = "";
        poolId = -1;
        poolName = "";
        lastSessionId = -1;
        lastAction = -1;
        productTypeUnit = "";
        retireTime = "";
        discardTime = "";
        responsible = "";
        repaired = false;
        returned = false;
        isPool = false;
    }

    /**
     * Same defaults as the no-argument constructor, plus the code and an empty barcode, for a
     * product known only by its tag.
     */
    public ProductItem(String epc) {
        this.epc = epc;
        barcode = "";
        productTypeId = -1;
        productTypeName = "";
        addressId = -1;
        addressName = "";
        zoneId = -1;
        zoneName = "";
        poolId = -1;
        poolName = "";
        lastSessionId = -1;
        lastAction = -1;
        productTypeUnit = "";
        retireTime = "";
        discardTime = "";
        responsible = "";
        repaired = false;
        returned = false;
        isPool = false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEpc() {
        return epc;
    }

    public void setEpc(String epc) {
        this.epc = epc;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(int productTypeId) {
        // setProductTypeId(0) leaves getProductTypeId() at -1, but the constructors assign the
        // field directly and Gson sets it by reflection, so a JSON value of 0 stays 0.
        this.productTypeId = productTypeId == 0 ? -1 : productTypeId;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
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

    public int getPoolId() {
        return poolId;
    }

    public void setPoolId(int poolId) {
        this.poolId = poolId;
    }

    public String getPoolName() {
        return poolName;
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public int getLastSessionId() {
        return lastSessionId;
    }

    public void setLastSessionId(int lastSessionId) {
        this.lastSessionId = lastSessionId;
    }

    public int getLastAction() {
        return lastAction;
    }

    public void setLastAction(int lastAction) {
        this.lastAction = lastAction;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public int getWashCount() {
        return washCount;
    }

    public void setWashCount(int washCount) {
        this.washCount = washCount;
    }

    public int getRewashCount() {
        return rewashCount;
    }

    public void setRewashCount(int rewashCount) {
        this.rewashCount = rewashCount;
    }

    public boolean isRepaired() {
        return repaired;
    }

    public void setRepaired(boolean repaired) {
        this.repaired = repaired;
    }

    public boolean isDiscarded() { return discarded; }

    public void setDiscarded(boolean discarded) { this.discarded = discarded; }

    public boolean isRetired() { return retired; }

    public void setRetired(boolean retired) { this.retired = retired; }

    public String getRetireTime() {
        return retireTime;
    }

    public void setRetireTime(String retireTime) {
        this.retireTime = retireTime;
    }

    public String getDiscardTime() {
        return discardTime;
    }

    public void setDiscardTime(String discardTime) {
        this.discardTime = discardTime;
    }

    public String getResponsible() {
        return responsible;
    }

    public void setResponsible(String responsible) {
        this.responsible = responsible;
    }

    public String getProductTypeUnit() {
        return productTypeUnit;
    }

    public void setProductTypeUnit(String productTypeUnit) {
        this.productTypeUnit = productTypeUnit;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int[] getPackagingCounts() {
        // When no counts were set, a new one-element array {0} is returned; writing into it does
        // not reach the item, so call setPackagingCounts to store counts.
        if (packagingCounts == null) return new int[1];
        return packagingCounts;
    }

    public void setPackagingCounts(int[] packagingCounts) {
        this.packagingCounts = packagingCounts;
    }

    public boolean isReturned() {
        return returned;
    }

    public void setReturned(boolean returned) {
        this.returned = returned;
    }

    public boolean isPool() {
        return isPool;
    }

    public void setPool(boolean pool) {
        isPool = pool;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof ProductItem) {
            // Only the code counts, so two items with the same code and different zones are equal.
            return ((ProductItem) object).epc.equals(epc);
        }
        return false;
    }
}
