/*
 * Holds one line of a package as two mutable fields filled by Gson.
 */
package com.belvotia;

import com.google.gson.annotations.SerializedName;

/**
 * One product type line of an undelivered package (Gson).
 */
public class PackageDetailItem {
    /**
     * Unlike most items, the camel-case key is written here and the lower-case one is only
     * accepted on read.
     */
    @SerializedName(value = "productTypeName", alternate = {"producttypename"})
    private String productTypeName;
    private int amount;

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
