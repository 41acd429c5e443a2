package com.belvotia;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A delivery bill with its detail lines. Gson fills it from server JSON and also carries it
 * between screens as JSON: the lower-case key is written, the camel-case key is accepted on read.
 * Equality is by id.
 */
public class DeliveryBillItem {
    private int id;
    private String no;
    @SerializedName(value = "addressid", alternate = {"addressId"})
    private Integer addressId = -1;
    @SerializedName(value = "addressname", alternate = {"addressName"})
    private String addressName;
    @SerializedName(value = "customerid", alternate = {"customerId"})
    private Integer customerId = -1;
    @SerializedName(value = "customername", alternate = {"customerName"})
    private String customerName;
    /**
     * Percentage of the bill's EPCs that completes it; null leaves the screen's own threshold.
     */
    @SerializedName(value = "packagecompletionthreshold", alternate = {"packageCompletionThreshold"})
    private Integer packageCompletionThreshold;
    private List<DeliveryBillDetailItem> details = new ArrayList<>();

    public DeliveryBillItem() {}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public Integer getAddressId() {
        return addressId;
    }

    public void setAddressId(Integer addressId) {
        this.addressId = addressId;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Integer getPackageCompletionThreshold() {
        return packageCompletionThreshold;
    }

    public void setPackageCompletionThreshold(Integer packageCompletionThreshold) {
        this.packageCompletionThreshold = packageCompletionThreshold;
    }

    /**
     * Never null and mutable; callers clear it and add to it. A JSON null becomes an empty list.
     */
    public List<DeliveryBillDetailItem> getDetails() {
        if (details == null) {
            details = new ArrayList<>();
        }
        return details;
    }

    public void setDetails(List<DeliveryBillDetailItem> details) {
        this.details = details == null ? new ArrayList<>() : new ArrayList<>(details);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DeliveryBillItem) {
            return ((DeliveryBillItem) obj).id == id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
