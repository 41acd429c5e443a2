package com.belvotia;

/**
 * A laundry service (department) a package is made for (Gson, from the service list). Equality
 * is by id.
 */
public class ServiceItem {
    private int id;
    private String name;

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

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ServiceItem) {
            return ((ServiceItem) obj).id == id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
