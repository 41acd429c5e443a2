/*
 * A mutable bean for one interruption report. It is built with the no-argument constructor and
 * filled through setters. The only logic is in setPhoto, which copies the given list and turns
 * null into an empty list, so getPhoto never returns null.
 */
package com.soltezo.item;

import java.util.ArrayList;
import java.util.List;

/**
 * An interruption reported on a route stop. id is the route id, photo holds the Base64 images,
 * time is "yyyy-MM-dd HH:mm:ss". The video fields are "" when no video was recorded.
 */
public class InterruptedItem {
    /**
     * The int and double fields start at 0; description, title and time stay null until set.
     */
    private int id;
    private int officeId;
    private String description;
    private String title;
    private int type;
    /**
     * Starts empty, and setPhoto replaces it only with a fresh list.
     */
    private List<String> photo = new ArrayList<>();
    private double latitude;
    private double longitude;
    private String time;
    private String videoUri = "";
    private String uniqueVideoPath = "";

    /**
     * No-argument constructor; every value comes through the setters.
     */
    public InterruptedItem() {}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOfficeId() {
        return officeId;
    }

    public void setOfficeId(int officeId) {
        this.officeId = officeId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Never null.
     */
    public List<String> getPhoto() {
        // Returns the held list, not a copy, so a caller adding to it changes this item.
        return photo;
    }

    public void setPhoto(List<String> photo) {
        // Copies the given list, so later changes to the caller's list do not reach this item; for
        // example, null becomes an empty list.
        this.photo = photo == null ? new ArrayList<>() : new ArrayList<>(photo);
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public String getUniqueVideoPath() {
        return uniqueVideoPath;
    }

    public void setUniqueVideoPath(String uniqueVideoPath) {
        this.uniqueVideoPath = uniqueVideoPath;
    }
}
