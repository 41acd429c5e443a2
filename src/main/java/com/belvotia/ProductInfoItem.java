package com.belvotia;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of read products sharing an address and a product type. Equality is by address id and
 * product id (the product type id; -1 marks the undefined group, -2 the pending one).
 */
public class ProductInfoItem {
    private int addressId;
    private String addressName;
    private int productId;
    private String productName;
    private final List<ProductItem> productItems = new ArrayList<>();

    public ProductInfoItem() {}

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

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * The live, mutable list of the group's products.
     */
    public List<ProductItem> getProductItems() {
        return productItems;
    }

    public void addProductItem(ProductItem productItem) {
        productItems.add(productItem);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ProductInfoItem) {
            ProductInfoItem other = (ProductInfoItem) obj;
            return other.addressId == addressId && other.productId == productId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 31 * addressId + productId;
    }
}
