/*
 * Aggregates one product type inside a package: a list of detail items plus a total count and a
 * read count that callers raise as they go. Identity rests on the product type name alone, and
 * ordering uses the sorting weight first and the name second, so items can be grouped by type in
 * hash-based collections or sorted for display.
 */
package com.belvotia;

import java.util.ArrayList;
import java.util.List;

public class ProductPackageItem implements Comparable<ProductPackageItem> {

    private String productTypeName;
    private List<ProductPackageDetailItem> items;
    /**
     * Both counters start at 0; sortingWeight starts at -1, so an item never given a weight sorts
     * ahead of any item weighted 0 or more.
     */
    private int totalAmount, readAmount, sortingWeight;

    public ProductPackageItem() {
        items = new ArrayList<>();
        totalAmount = 0;
        readAmount = 0;
        sortingWeight = -1;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public int getReadAmount() {
        return readAmount;
    }

    public void setReadAmount(int readAmount) {
        this.readAmount = readAmount;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void incrementReadAmount() {
        readAmount++;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void incrementTotalAmount() {
        totalAmount++;
    }

    /**
     * Adds the amount as given, so a negative amount lowers the total.
     */
    public void incrementTotalAmount(int amount) {
        totalAmount += amount;
    }

    public List<ProductPackageDetailItem> getItems() {
        return items;
    }

    public void addDetail(ProductPackageDetailItem productPackageDetailItem) {
        items.add(productPackageDetailItem);
    }

    /**
     * Replaces the list reference, so later addDetail calls append to the caller's list.
     */
    public void setItems(List<ProductPackageDetailItem> items) {
        this.items = items;
    }

    public int getSortingWeight() {
        return sortingWeight;
    }

    public void setSortingWeight(int sortingWeight) {
        this.sortingWeight = sortingWeight;
    }

    /**
     * Two items are equal when their product type names match; counts, details and weights are not
     * compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ProductPackageItem) {
            String productTypeName = ((ProductPackageItem) obj).productTypeName;
            if (productTypeName != null && productTypeName.equals(this.productTypeName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return productTypeName == null ? 0 : productTypeName.hashCode();
    }

    /**
     * Example: weights -1 and 3 put the -1 item first; equal weights fall back to name order, so
     * "Box" comes before "Crate".
     */
    @Override
    public int compareTo(ProductPackageItem item) {
        if (this.sortingWeight == item.sortingWeight) {
            return productTypeName.compareTo(item.productTypeName);
        } else {
            return Integer.compare(this.sortingWeight, item.sortingWeight);
        }
    }
}
