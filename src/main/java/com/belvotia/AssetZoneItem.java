/*
 * Holds one tag's zone record as Gson fills it from JSON: the tag id, the zone the tag is
 * registered to, the last zone it was seen in, and its product type name. Each key maps to a field
 * through its SerializedName annotation. Every field is an object type, so any key missing from
 * the JSON leaves its field null. Equality compares all six fields in a null-safe way, and
 * toString prints them in a fixed labelled order.
 */
package com.belvotia;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class AssetZoneItem {

    /**
     * Gson binds each field only to the key in its annotation, so renaming a Java field does not
     * change the JSON it reads or writes.
     */
    @SerializedName(value = "tagid")
    private String tagId;
    @SerializedName(value = "registeredzoneid")
    private Integer registeredZoneId;
    /**
     * The key is matched exactly as spelled here, registeredzonenname; a payload that spells it
     * any other way leaves this field null.
     */
    @SerializedName(value = "registeredzonenname")
    private String registeredZoneName;
     @SerializedName(value = "lastzoneid")
    private Integer lastZoneId;
    @SerializedName(value = "lastzonename")
    private String lastZoneName;
    @SerializedName(value = "producttypename")
    private String productTypeName;

    /**
     * Gson can build the object through this no-argument constructor, and every field starts null.
     */
    public AssetZoneItem() {    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public Integer getLastZoneId() {
        return lastZoneId;
    }

    public void setLastZoneId(Integer lastZoneId) {
        this.lastZoneId = lastZoneId;
    }

    public Integer getRegisteredZoneId() {
        return registeredZoneId;
    }

    public void setRegisteredZoneId(Integer registeredZoneId) {
        this.registeredZoneId = registeredZoneId;
    }

    public String getLastZoneName() {
        return lastZoneName;
    }

    public void setLastZoneName(String lastZoneName) {
        this.lastZoneName = lastZoneName;
    }

    public String getRegisteredZoneName() {
        return registeredZoneName;
    }

    public void setRegisteredZoneName(String registeredZoneName) {
        this.registeredZoneName = registeredZoneName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass instead of instanceof means an instance of a subclass never equals an
        // AssetZoneItem.
        if (o == null || getClass() != o.getClass()) return false;
        AssetZoneItem item = (AssetZoneItem) o;
        // Objects.equals treats two nulls as equal, so two items that both lack a last zone still
        // match on that field.
        return Objects.equals(productTypeName, item.productTypeName) &&
                Objects.equals(tagId, item.tagId) &&
                Objects.equals(lastZoneId, item.lastZoneId) &&
                Objects.equals(lastZoneName, item.lastZoneName) &&
                Objects.equals(registeredZoneId, item.registeredZoneId) &&
                Objects.equals(registeredZoneName, item.registeredZoneName);
    }

    @Override
    public String toString() {
        // Null fields print as the word null, for example "lastZoneId: null".
        return "productTypeName: " + productTypeName + ", tagId: " + tagId + ", lastZoneId: " + lastZoneId  + ", lastZoneName: " + lastZoneName +
                ", registeredZoneId: " + registeredZoneId + ", registeredZoneName: " + registeredZoneName;
    }

}
