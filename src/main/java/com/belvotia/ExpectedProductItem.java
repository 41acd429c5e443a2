/*
 * Counts how many reads matched one expected product type, next to a stock figure; items are equal
 * when their product type ids are equal.
 */
package com.belvotia;

public class ExpectedProductItem {
    private int productTypeId;
    private String productTypeName;
    private int count = 0;
    private int stockCount = 0;

    public int getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(int productTypeId) {
        // A type id of 0 is stored as -1, so 0 and -1 both mean no type: setProductTypeId(0)
        // followed by getProductTypeId() gives -1.
        this.productTypeId = productTypeId == 0 ? -1 : productTypeId;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public int getCount() {
        return count;
    }

    /**
     * count has no setter and starts at 0, so it only grows, by one per call.
     */
    public void incrementCount() {
        this.count++;
    }


    public int getStockCount() {
        return stockCount;
    }

    public void setStockCount(int stockCount) {
        this.stockCount = stockCount;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof ExpectedProductItem) {
            // Name, count and stock count are ignored.
            return ((ExpectedProductItem)object).productTypeId == productTypeId;
        }
        return false;
    }
}
