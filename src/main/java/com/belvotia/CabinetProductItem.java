package com.belvotia;

import com.google.gson.annotations.SerializedName;

/**
 * One stock line of a cabinet (Gson, from the "stock" array of the cabinet products reply).
 */
public class CabinetProductItem {
    @SerializedName(value = "producttypename", alternate = {"productTypeName"})
    private String productTypeName;
    private String size;
    private int amount;

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
