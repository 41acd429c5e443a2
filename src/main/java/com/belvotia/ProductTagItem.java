package com.belvotia;

import java.util.ArrayList;
import java.util.List;

/**
 * One counted row of read tags: an address and a product type with the number of tags read and
 * their EPCs. Equality is by address id and product id (-1 marks the undefined row, -2 the
 * pending one).
 */
public class ProductTagItem {
    private int addressId;
    private String addressName;
    private int productId;
    private String productName;
    private int count;
    private boolean returnAllowed = true;
    private final List<String> sameTypeEpcList = new ArrayList<>();

    public ProductTagItem() {}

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void increment() {
        count++;
    }

    public boolean isReturnAllowed() {
        return returnAllowed;
    }

    public void setReturnAllowed(boolean returnAllowed) {
        this.returnAllowed = returnAllowed;
    }

    /**
     * The EPCs counted in this row, in reading order.
     */
    public List<String> getSameTypeEpcList() {
        return sameTypeEpcList;
    }

    /**
     * Adds one EPC to the row's list; it does not replace the list.
     */
    public void setSameTypeEpcList(String epc) {
        sameTypeEpcList.add(epc);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ProductTagItem) {
            ProductTagItem other = (ProductTagItem) obj;
            return other.addressId == addressId && other.productId == productId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 31 * addressId + productId;
    }
}
