/*
 * Holds one log entry as plain mutable fields. Gson writes the fields under their own names,
 * except deviceId, which is renamed.
 */
package com.belvotia;

import com.google.gson.annotations.SerializedName;

/**
 * A stored exception log. Unsent logs are uploaded as a Gson array of these, so the field names
 * are the upload keys.
 */
public class LogItem {
    private int id;
    private String exception;
    private String version;
    private String date;
    /**
     * Written under the key "device_id", not "deviceId".
     */
    @SerializedName("device_id")
    private String deviceId;
    /**
     * Unannotated, so the upload key is "isSend", with the field's prefix kept.
     */
    private boolean isSend;

    public LogItem() {}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }
}
