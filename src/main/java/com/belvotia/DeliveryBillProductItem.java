/*
 * Tallies tag reads for one product type on one delivery bill: the expected amount, a running read
 * count and the tag codes collected. Equality uses the product type name, the bill number, the
 * vessel flag and the exists flag, so a list can find the entry for a given combination. The
 * counters and the code list change only through their own methods.
 */
package com.belvotia;

import java.util.ArrayList;
import java.util.List;

public class DeliveryBillProductItem {

    private String productTypeName;
    /**
     * Starting as an empty string lets equals call equals on the bill number of a fresh item
     * without a null.
     */
    private String deliveryBillNo = "";
    private int readAmount = 0;
    /**
     * The list is final and created once, so getEpcList returns the live list that addEpc fills.
     */
    private final List<String> epcList = new ArrayList<>();
    private boolean isExist;
    private boolean isVessel = false;
    private int amount;


    public DeliveryBillProductItem() {
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public String getDeliveryBillNo() {
        return deliveryBillNo;
    }

    public void setDeliveryBillNo(String deliveryBillNo) {
        this.deliveryBillNo = deliveryBillNo;
    }

    public int getReadAmount() {
        return readAmount;
    }

    public void setReadAmount(int readAmount) {
        this.readAmount = readAmount;
    }

    /**
     * Raises readAmount only; addEpc does not change it, so callers keep the two in step
     * themselves.
     */
    public void incrementReadAmount() { readAmount++; }

    public List<String> getEpcList() {
        return epcList;
    }

    public void addEpc(String epc) {
        epcList.add(epc);
    }

    public boolean isExist() {
        return isExist;
    }

    public void setExist(boolean exist) {
        isExist = exist;
    }

    public boolean isVessel() {
        return isVessel;
    }

    public void setVessel(boolean vessel) {
        isVessel = vessel;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof DeliveryBillProductItem) {
            // amount, readAmount and the code list play no part here, so two entries that differ
            // only in read count are equal.
            return ((DeliveryBillProductItem) object).productTypeName.equals(productTypeName)
                    && ((DeliveryBillProductItem) object).deliveryBillNo.equals(deliveryBillNo)
                    && ((DeliveryBillProductItem) object).isVessel == isVessel
                    && ((DeliveryBillProductItem)object).isExist == isExist;
        }
        return false;
    }
}
