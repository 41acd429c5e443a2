/*
 * Carries one product type between server JSON, the local product_type table and the screens. Gson
 * fills it through the no-argument constructor, so a key missing from the JSON leaves the field at
 * its initial value: -1 for sortingWeight, true for returnAllowed and false for the rest. Each
 * SerializedName writes the lower-case server key and also accepts the camel-case spelling on
 * read. DatabaseHelper.writeProductType stores id, name, returnAllowed, greenGarment and
 * sortingWeight. queryProductTypes reads back the same defaults for NULL columns, so a type read
 * from the database matches one parsed from JSON.
 */
package com.belvotia;

import com.google.gson.annotations.SerializedName;

/**
 * A product type (Gson, from the product type lists; also carried between screens as JSON).
 * Equality is by id.
 */
public class ProductType {
    private int id;
    private String name;
    private boolean isasset;
    /**
     * -1 stands for "no weight given". DatabaseHelper.readPackages uses the same -1 when a
     * package's type is not stored.
     */
    @SerializedName(value = "sortingweight", alternate = {"sortingWeight"})
    private int sortingWeight = -1;

    public ProductType() {}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * isasset has no SerializedName, so Gson matches only the exact key "isasset" to it.
     */
    public boolean isIsasset() {
        return isasset;
    }

    public void setIsasset(boolean isasset) {
        this.isasset = isasset;
    }

    public int getSortingWeight() {
        return sortingWeight;
    }

    public void setSortingWeight(int sortingWeight) {
        this.sortingWeight = sortingWeight;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ProductType) {
            return ((ProductType) obj).id == id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: only id counts, so types that differ only in name or flags share
        // one hash bucket.
        return id;
    }

    /**
     * Defaults to true so a type whose JSON lacks the key still allows returns.
     * DatabaseHelper.GetReturnAllowedProductTypeByName reads a NULL column the same way.
     */
    @SerializedName(value = "returnallowed", alternate = {"returnAllowed"})
    private boolean returnAllowed = true;
    @SerializedName(value = "greengarment", alternate = {"greenGarment"})
    private boolean greenGarment;

    public boolean isReturnAllowed() {
        return returnAllowed;
    }

    public void setReturnAllowed(boolean returnAllowed) {
        this.returnAllowed = returnAllowed;
    }

    public boolean isGreenGarment() {
        return greenGarment;
    }

    public void setGreenGarment(boolean greenGarment) {
        this.greenGarment = greenGarment;
    }
}
