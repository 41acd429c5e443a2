package com.belvotia;

/**
 * A wearer for cabinet sessions (Gson, from the wearer list). Equality is by id.
 */
public class WearerItem {
    private int id;
    private String name;

    public WearerItem() {}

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
        if (obj instanceof WearerItem) {
            return ((WearerItem) obj).id == id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
