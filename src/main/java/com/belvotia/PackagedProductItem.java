/*
 * Groups tagged products of one type for packaging, with per-package counts in packagingCounts and
 * the list of individual products read. The String constructor starts a group for one unknown tag
 * with type -1 and an empty name and unit. It adds one detail holding that code, product id -1 and
 * a read date from TimeHelper. Equality works as in OrderDetailItem: product type id, the
 * discarded and retired flags, and whether lastAction is zero. PackagedProductDetail records one
 * tag read and compares by code.
 */
package com.belvotia;

import com.helper.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class PackagedProductItem {

    private int productTypeId;
    private String productTypeName;
    private String productTypeUnit;
    /**
     * May be null; neither constructor creates the array, and the getter returns it as stored.
     */
    private int[] packagingCounts;
    private boolean discarded;
    private boolean retired;
    private int lastAction;
    private List<PackagedProductDetail> products;

    /**
     * Only products is created here; the flags are false, and productTypeId and lastAction stay 0
     * until set, so a fresh item's lastAction counts as zero in equals.
     */
    public PackagedProductItem() {
        products = new ArrayList<>();
    }

    /**
     * Unlike the no-argument constructor, this one starts lastAction at -1, which equals treats as
     * nonzero.
     */
    public PackagedProductItem(String epc) {
        productTypeId = -1;
        productTypeName = "";
        productTypeUnit = "";
        discarded = false;
        retired = false;
        lastAction = -1;
        products = new ArrayList<>();
        PackagedProductDetail product = new PackagedProductDetail();
        product.setEpc(epc);
        product.setProductId(-1);
        product.setReadDate(TimeHelper.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS"));
        products.add(product);
    }

    public int getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(int productTypeId) {
        // 0 is stored as -1, so both values mean no type.
        this.productTypeId = productTypeId == 0 ? -1 : productTypeId;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public String getProductTypeUnit() {
        return productTypeUnit;
    }

    public void setProductTypeUnit(String productTypeUnit) {
        this.productTypeUnit = productTypeUnit;
    }


    public int[] getPackagingCounts() {
        return packagingCounts;
    }

    public void setPackagingCounts(int[] packagingCounts) {
        this.packagingCounts = packagingCounts;
    }

    public List<PackagedProductDetail> getProducts() {
        return products;
    }

    public void setProducts(List<PackagedProductDetail> products) {
        this.products = products;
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

    @Override
    public boolean equals(Object object) {
        if (object instanceof PackagedProductItem) {
            PackagedProductItem item = (PackagedProductItem) object;
            return item.productTypeId == productTypeId
                    && item.discarded == discarded
                    && item.retired == retired &&
                    ((lastAction == 0 && item.lastAction == 0) || (lastAction != 0 && item.lastAction != 0));
        }
        return false;
    }

    public static class PackagedProductDetail {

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
            // Compared by code only, so product id and read date are ignored.
            return object instanceof PackagedProductDetail && ((PackagedProductDetail) object).epc.equals(epc);
        }
    }
}
