package com.belvotia;

/**
 * An action code with its display name, as listed by ConverterHelper.getActions().
 */
public class ActionTypeItem {
    private int id;
    private String name;

    public ActionTypeItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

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
}
