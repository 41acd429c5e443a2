/*
 * Carries a route address status decoded by Gson, with flags and info strings bound to lowercase
 * JSON keys; absent keys keep false and the empty string.
 */
package com.soltezo.item.routeaddresstask;

import com.google.gson.annotations.SerializedName;

public class RouteAddressUi {
    @SerializedName("success")  private boolean success = false;
    @SerializedName("soiledscanned")  private boolean soiledScanned = false;
    @SerializedName("cleanshipped") private boolean CleanShipped = false;
    @SerializedName("soiledinfos") private String SoiledInfos = "";
    @SerializedName("cleaninfos") private String CleanInfos = "";

    public boolean isSuccess() { return success; }

    public void setSuccess(boolean success) { this.success = success; }

    public boolean isSoiledScanned() { return soiledScanned; }

    public void setSoiledScanned(boolean soiledScanned) { this.soiledScanned = soiledScanned; }

    public boolean isCleanShipped() { return CleanShipped; }

    public void setCleanShipped(boolean cleanShipped) { CleanShipped = cleanShipped; }

    public String getSoiledInfos() { return SoiledInfos; }

    public void setSoiledInfos(String soiledInfos) { SoiledInfos = soiledInfos; }

    public String getCleanInfos() { return CleanInfos; }

    public void setCleanInfos(String cleanInfos) { CleanInfos = cleanInfos; }

}
