package com.belvotia;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A package waiting at an address, read from the offline database. Several items may share one
 * session id (one per container). containerId "" or "-1" means no container. Equality is by
 * session id and container id, so reloaded items match the ones already listed.
 */
public class OfflinePackageItem {
    private int sessionId;
    private String containerId = "";
    private boolean read;
    private List<String> epcList = new ArrayList<>();
    private List<Detail> details = new ArrayList<>();

    public OfflinePackageItem() {}

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Never null and mutable.
     */
    public List<String> getEpcList() {
        return epcList;
    }

    public void setEpcList(List<String> epcList) {
        this.epcList = epcList == null ? new ArrayList<>() : new ArrayList<>(epcList);
    }

    /**
     * Never null and mutable.
     */
    public List<Detail> getDetails() {
        return details;
    }

    public void setDetails(List<Detail> details) {
        this.details = details == null ? new ArrayList<>() : new ArrayList<>(details);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof OfflinePackageItem) {
            OfflinePackageItem other = (OfflinePackageItem) obj;
            return other.sessionId == sessionId && Objects.equals(other.containerId, containerId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(sessionId, containerId);
    }

    /**
     * One product type line of a package.
     */
    public static class Detail {
        private String productTypeName;
        private int amount;
        private int productTypeSortingWeight = -1;

        public Detail() {}

        public String getProductTypeName() {
            return productTypeName;
        }

        public void setProductTypeName(String productTypeName) {
            this.productTypeName = productTypeName;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getProductTypeSortingWeight() {
            return productTypeSortingWeight;
        }

        public void setProductTypeSortingWeight(int productTypeSortingWeight) {
            this.productTypeSortingWeight = productTypeSortingWeight;
        }
    }
}
