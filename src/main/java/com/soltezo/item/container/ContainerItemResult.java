/*
 * Holds one delivery bill result decoded with Gson: each field is bound to a lowercase JSON key by
 * @SerializedName, and the getters and setters only read and write those fields. toString prints
 * every field for logging.
 */
package com.soltezo.item.container;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContainerItemResult {
    /**
     * Gson builds the object through the implicit no-argument constructor, so keys missing from
     * the JSON keep these defaults: -1 for ids and an empty string for text.
     */
    @SerializedName("deliverybillid") private int deliveryBillId = -1;
    @SerializedName("deliverybilldate") private String deliveryBillDate = "";
    /**
     * No default, so this is null when the key is absent and callers must check before iterating.
     */
    @SerializedName("containers") private List<ContainerDetail> containers;

    public int getDeliveryBillId() { return deliveryBillId; }

    public void setDeliveryBillId(int deliveryBillId) { this.deliveryBillId = deliveryBillId; }

    public String getDeliveryBillDate() { return deliveryBillDate; }

    public void setDeliveryBillDate(String deliveryBillDate) { this.deliveryBillDate = deliveryBillDate; }

    public List<ContainerDetail> getContainers() { return containers; }

    public void setContainers(List<ContainerDetail> containers) { this.containers = containers; }

    /**
     * The same -1 and empty-string defaults apply to the office, customer and route fields
     * declared here.
     */
    @SerializedName("officeid")private int officeId = -1;
    @SerializedName("officename")private String officeName = "";
    @SerializedName("customerid")private int customerId = -1;
    @SerializedName("customername")private String customerName = "";
    @SerializedName("routeid")private int routeId = -1;

    public int getOfficeId() { return officeId; }

    public void setOfficeId(int officeId) { this.officeId = officeId; }

    public String getOfficeName() { return officeName; }

    public void setOfficeName(String officeName) { this.officeName = officeName; }

    public int getCustomerId() { return customerId; }

    public void setCustomerId(int customerId) { this.customerId = customerId; }

    public String getCustomerName() { return customerName; }

    public void setCustomerName(String customerName) { this.customerName = customerName; }

    public int getRouteId() { return routeId; }

    public void setRouteId(int routeId) { this.routeId = routeId; }

    /**
     * Prints the container list through the list's own toString, or "null" when it was never set.
     */
    @Override public String toString() {
        return "ContainerItemResult{" +
                "deliveryBillId=" + deliveryBillId +
                ", deliveryBillDate='" + deliveryBillDate + '\'' +
                ", containers=" + containers +
                ", officeId=" + officeId +
                ", officeName='" + officeName + '\'' +
                ", customerId=" + customerId +
                ", customerName='" + customerName + '\'' +
                ", routeId=" + routeId +
                '}';
    }

}
