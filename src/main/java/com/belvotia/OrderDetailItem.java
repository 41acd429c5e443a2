/*
 * Models one product type line of an order read from JSON, with ordered, delivered, prepared and
 * carried amounts and the list of individual tagged products read for it. The String constructor
 * makes a line for a single unknown tag: type -1, an empty name, and one product holding that
 * code, product id -1 and a read date from TimeHelper. Equality groups lines by product type id,
 * the discarded and retired flags, and whether lastAction is zero. The nested OrderDetailProduct
 * records one tag read and matches other reads by code.
 */
package com.belvotia;

import com.google.gson.annotations.SerializedName;
import com.helper.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailItem {

    @SerializedName(value = "producttypeid")
    private int productTypeId;
    @SerializedName(value = "producttype")
    private String productTypeName;
    @SerializedName(value = "amount")
    private int amount;
    @SerializedName(value = "delivered")
    private int delivered;
    /**
     * productTypeUnit, discarded, retired, lastAction and products have no annotation, so they
     * bind to JSON keys with their own names.
     */
    private String productTypeUnit;
    @SerializedName(value = "addressid")
    private int addressId;
    @SerializedName(value = "preparedamount")
    private int preparedAmount;
    @SerializedName(value = "carriedamount")
    private int carriedAmount;
    private boolean discarded;
    private boolean retired;
    private int lastAction;
    private List<OrderDetailProduct> products;

    /**
     * Sets the defaults that a line built from JSON keeps for absent keys; a lastAction of -1
     * counts as nonzero in equals.
     */
    public OrderDetailItem() {
        discarded = false;
        retired = false;
        lastAction = -1;
        products = new ArrayList<>();
        carriedAmount = 0;
    }

    /**
     * productTypeId is set to -1 directly here, while the setter stores whatever value it is given
     * unchanged.
     */
    public OrderDetailItem(String epc) {
        productTypeId = -1;
        productTypeName = "";
        discarded = false;
        retired = false;
        lastAction = -1;
        products = new ArrayList<>();
        carriedAmount = 0;
        OrderDetailProduct product = new OrderDetailProduct();
        product.setEpc(epc);
        product.setProductId(-1);
        // The pattern asks for year-month-day, a literal T, then hours, minutes, seconds and
        // milliseconds.
        product.setReadDate(TimeHelper.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS"));
        products.add(product);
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

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public int getPreparedAmount() {
        return preparedAmount;
    }

    public void setPreparedAmount(int preparedAmount) {
        this.preparedAmount = preparedAmount;
    }

    public int getDelivered() {
        return delivered;
    }

    public void setDelivered(int delivered) {
        this.delivered = delivered;
    }

    public boolean isDiscarded() { return discarded; }

    public void setDiscarded(boolean discarded) { this.discarded = discarded; }

    public boolean isRetired() { return retired; }

    public void setRetired(boolean retired) { this.retired = retired; }

    public int getLastAction() {
        return lastAction;
    }

    public void setLastAction(int lastAction) {
        this.lastAction = lastAction;
    }

    public String getProductTypeUnit() {
        return productTypeUnit;
    }

    public void setProductTypeUnit(String productTypeUnit) {
        this.productTypeUnit = productTypeUnit;
    }

    public List<OrderDetailProduct> getProducts() {
        return products;
    }

    /**
     * Replaces the list reference outright, so a caller holding the old list no longer sees
     * changes made through this item.
     */
    public void setProducts(List<OrderDetailProduct> products) {
        this.products = products;
    }

    public int getCarriedAmount() { return carriedAmount; }

    public void setCarriedAmount(int carriedAmount) { this.carriedAmount = carriedAmount; }

    @Override
    public boolean equals(Object object) {
        if (object instanceof OrderDetailItem) {
            OrderDetailItem item = (OrderDetailItem) object;
            // Amounts and products play no part in equality.
            return item.productTypeId == productTypeId
                    && item.discarded == discarded
                    && item.retired == retired &&
                    ((lastAction == 0 && item.lastAction == 0) || (lastAction != 0 && item.lastAction != 0));
        }
        return false;
    }

    public static class OrderDetailProduct {

        private int productId;
        private String epc;
        private String readDate;

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public String getEpc() {
            return epc;
        }

        public void setEpc(String epc) {
            this.epc = epc;
        }

        public String getReadDate() {
            return readDate;
        }

        public void setReadDate(String readDate) {
            this.readDate = readDate;
        }

        @Override
        public boolean equals(Object object) {
            // Only the code is compared; product id and read date are ignored, so a second read of
            // the same code equals the first.
            return object instanceof OrderDetailProduct && ((OrderDetailProduct) object).epc.equals(epc);
        }
    }

}
