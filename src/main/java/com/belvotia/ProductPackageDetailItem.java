/*
 * Tracks one package: its id, the tag codes it holds, how many it holds and how many have been
 * read. amount is reset to the list size after each add call, and readAmount moves only through
 * its setter and incrementReadAmount. equals and hashCode both use packageId alone, so the type
 * works as a key in hash sets and maps.
 */
package com.belvotia;

import java.util.ArrayList;
import java.util.List;

public class ProductPackageDetailItem {

    private int packageId;
    private int readAmount;
    private int amount;
    private List<String> epcList;

    public ProductPackageDetailItem() {
        epcList = new ArrayList<>();
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    /**
     * amount is not recomputed here, so it keeps the old size until the next add call.
     */
    public void setEpcList(List<String> epcList) { this.epcList = epcList; }

    public List<String> getEpcList() { return epcList; }

    public void addEpc(String epc) {
        epcList.add(epc);
        // Taken from the list size instead of being incremented, so it also counts any codes put
        // into the list through getEpcList.
        amount = epcList.size();
    }

    /**
     * Adding ["A","B"] to a list of 3 sets amount to 5; duplicates are kept and counted.
     */
    public void addAllEpc(List<String> epcList) {
        this.epcList.addAll(epcList);
        amount = this.epcList.size();
    }

    public int getAmount() {
        return amount;
    }

    public int getReadAmount() {
        return readAmount;
    }

    public void setReadAmount(int readAmount) {
        this.readAmount = readAmount;
    }

    public void incrementReadAmount() {
        this.readAmount++;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof ProductPackageDetailItem) {
            return ((ProductPackageDetailItem) object).packageId == packageId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals, which also uses only packageId.
        return packageId;
    }
}
