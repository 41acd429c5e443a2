/*
 * Holds the choices for one asset registration as plain mutable fields with a getter and setter
 * each. Nothing is checked or derived here, so the -1 ids and null names stay as they are until a
 * caller sets them.
 */
package com.belvotia;

/**
 * An asset to register (ConverterHelper.getAssetJson). poolId holds the chosen zone's id and
 * detailProductType the optional wash-count text, which is sent as "spec".
 */
public class AssetItem {
    /**
     * Starts at -1, which stands until a zone is chosen and set.
     */
    private int poolId = -1;
    private String poolName;
    /**
     * -1 until set, like the other ids.
     */
    private int addressId = -1;
    private String addressName;
    private int productTypeId = -1;
    private String productTypeName;
    /**
     * Free text that is stored as given; nothing here parses it as a number.
     */
    private String detailProductType;
    /**
     * False by default.
     */
    private boolean savingInZone;

    public AssetItem() {}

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

    public String getDetailProductType() {
        return detailProductType;
    }

    public void setDetailProductType(String detailProductType) {
        this.detailProductType = detailProductType;
    }

    public boolean isSavingInZone() {
        return savingInZone;
    }

    public void setSavingInZone(boolean savingInZone) {
        this.savingInZone = savingInZone;
    }
}
