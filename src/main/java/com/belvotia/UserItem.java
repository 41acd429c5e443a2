/*
 * Models a user record read and written with Gson, mapping lowercase JSON keys onto fields through
 * SerializedName while user, company, logo and token match by field name. Defaults come from field
 * initializers: user id 1, offline database off and a new PermissionItem.
 */
package com.belvotia;

import com.google.gson.annotations.SerializedName;

public class UserItem {
    /**
     * Exposed through getId and setId; unlike driverId it is a primitive, so it is never null.
     */
    @SerializedName("userid")
    private int userId = 1;
    @SerializedName("driverid")
    private Integer driverId;
    @SerializedName("offlinedatabase")
    private boolean offlineDatabase = false;
    private String user, company, logo, token;
    @SerializedName("logolight")
    private String logoLight;
    /**
     * When reading JSON, either logodark or logo_on_dark fills this field; Gson writes it back as
     * logodark.
     */
    @SerializedName(value = "logodark", alternate = {"logo_on_dark"})
    private String logoDark;
    private PermissionItem permissions = new PermissionItem();

    public int getId() {
        return userId;
    }

    public void setId(int userId) {
        this.userId = userId;
    }

    public Integer getDriverId() {
        return driverId;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogoLight() {
        return logoLight;
    }

    public void setLogoLight(String logoLight) {
        this.logoLight = logoLight;
    }

    public String getLogoDark() {
        return logoDark;
    }

    public void setLogoDark(String logoDark) {
        this.logoDark = logoDark;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isOfflineDatabase() {
        return offlineDatabase;
    }

    public void setOfflineDatabase(boolean offlineDatabase) {
        this.offlineDatabase = offlineDatabase;
    }

    /**
     * Replaces a null permissions field, for instance after setPermissions(null), with a new
     * PermissionItem whose main value is "404", and keeps that object so later calls return the
     * same one.
     */
    public PermissionItem getPermissions() {
        if (permissions == null) {
            permissions = new PermissionItem();
            permissions.setMain("404");
        }
        return permissions;
    }

    public void setPermissions(PermissionItem permissions) {
        this.permissions = permissions;
    }
}
