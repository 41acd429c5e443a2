package com.belvotia;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's screens (Gson, part of the login reply): main is the home screen key and menu the
 * screen and option keys the user may use.
 */
public class PermissionItem {
    private String main = "";
    private List<String> menu = new ArrayList<>();

    public PermissionItem() {}

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    /**
     * Never null; a JSON null becomes an empty list.
     */
    public List<String> getMenu() {
        if (menu == null) {
            menu = new ArrayList<>();
        }
        return menu;
    }

    public void setMenu(List<String> menu) {
        this.menu = menu;
    }
}
