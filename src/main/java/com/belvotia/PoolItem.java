package com.belvotia;

/**
 * A pool of products (Gson, from the pool list; also carried between screens as JSON). Equality
 * is by id.
 */
public class PoolItem {
    private int id;
    private String name;

    public PoolItem() {}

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
        if (obj instanceof PoolItem) {
            return ((PoolItem) obj).id == id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
