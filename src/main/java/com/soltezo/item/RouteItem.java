/*
 * Holds one route's schedule, truck, crew and progress as filled by Gson, together with its list
 * of stops. Its progress flags are independent booleans that isIdle and isActive fold into two
 * derived states. Equality and hashing both rest on id alone, so instances can serve as keys in
 * hash-based collections. The stop list starts out empty and is handed out by reference, so
 * callers that edit it change the route itself.
 */
package com.soltezo.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RouteItem {
    /**
     * Fields without an annotation, such as id, date and duration, are matched by Gson to JSON
     * keys equal to their field names.
     */
    private int id;

    @SerializedName("routename")
    private String name;

    private String date;

    @SerializedName("dayofweek")
    private String dayOfWeek;

    @SerializedName("routetime")
    private String time;

    private int duration;

    @SerializedName("truckname")
    private String truckName;

    @SerializedName("licenseplate")
    private String truckLicensePlate;

    @SerializedName("capacity")
    private int truckCapacity;

    @SerializedName("loadingcapacity")
    private int truckLoadingCapacity;

    @SerializedName("drivername")
    private String driverName;

    @SerializedName("copilotname")
    private String copilotName;

    @SerializedName("drivercolor")
    private String driverColor;

    private boolean started;

    @SerializedName("enterkm")
    private boolean enteredKM;


    @SerializedName("scannedcontainer")
    private boolean scannedContainer;

    @SerializedName("incustomer")
    private boolean inCustomer;

    @SerializedName("onhold")
    private boolean onHold;

    private boolean homecoming;

    /**
     * Neither isIdle nor isActive reads this flag, so a route with interrupt set can still count
     * as idle or as active.
     */
    private boolean interrupt;

    private boolean finished;

    @SerializedName("startkm")
    private int startKm;

    @SerializedName("finishkm")
    private int finishKm;

    @SerializedName("routeinfo")
    private String routeInfo;

    @SerializedName("occupancyrate")
    private int occupancyRate;

    @SerializedName("containersize")
    private int containerSize;

    @SerializedName("nextday")
    private boolean nextDay;

    /**
     * Starts as the empty list from the constructor; Gson replaces it only when the JSON carries
     * an addresses key.
     */
    private List<RouteAddressItem> addresses;


    /**
     * Gson can use this no-arg constructor, so a route whose JSON lacks an addresses key keeps an
     * empty list rather than null.
     */
    public RouteItem(){
        addresses = new ArrayList<>();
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTruckName() {
        return truckName;
    }

    public void setTruckName(String truckName) {
        this.truckName = truckName;
    }

    public String getTruckLicensePlate() {
        return truckLicensePlate;
    }

    public void setTruckLicensePlate(String truckLicensePlate) {
        this.truckLicensePlate = truckLicensePlate;
    }

    public int getTruckCapacity() {
        return truckCapacity;
    }

    public void setTruckCapacity(int truckCapacity) {
        this.truckCapacity = truckCapacity;
    }

    public int getTruckLoadingCapacity() {
        return truckLoadingCapacity;
    }

    public void setTruckLoadingCapacity(int truckLoadingCapacity) {
        this.truckLoadingCapacity = truckLoadingCapacity;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getCopilotName() {
        return copilotName;
    }

    public void setCopilotName(String copilotName) {
        this.copilotName = copilotName;
    }

    public String getDriverColor() {
        return driverColor;
    }

    public void setDriverColor(String driverColor) {
        this.driverColor = driverColor;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isEnteredKM() {
        return enteredKM;
    }

    public void setEnteredKM(boolean enteredKM) {
        this.enteredKM = enteredKM;
    }

    public boolean isScannedContainer() {
        return scannedContainer;
    }

    public void setScannedContainer(boolean scannedContainer) {
        this.scannedContainer = scannedContainer;
    }

    public boolean isInCustomer() {
        return inCustomer;
    }

    public void setInCustomer(boolean inCustomer) {
        this.inCustomer = inCustomer;
    }

    public boolean isOnHold() {
        return onHold;
    }

    public void setOnHold(boolean onHold) {
        this.onHold = onHold;
    }

    public boolean isHomecoming() {
        return homecoming;
    }

    public void setHomecoming(boolean homecoming) {
        this.homecoming = homecoming;
    }

    public boolean isInterrupt() {
        return interrupt;
    }

    public void setInterrupt(boolean interrupt) {
        this.interrupt = interrupt;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public int getStartKm() {
        return startKm;
    }

    public void setStartKm(int startKm) {
        this.startKm = startKm;
    }

    public int getFinishKm() {
        return finishKm;
    }

    public void setFinishKm(int finishKm) {
        this.finishKm = finishKm;
    }

    public String getRouteInfo() {
        return routeInfo;
    }

    public void setRouteInfo(String routeInfo) {
        this.routeInfo = routeInfo;
    }

    public int getOccupancyRate() {
        return occupancyRate;
    }

    public void setOccupancyRate(int occupancyRate) {
        this.occupancyRate = occupancyRate;
    }

    public int getContainerSize() {
        return containerSize;
    }

    public void setContainerSize(int containerSize) {
        this.containerSize = containerSize;
    }

    public boolean isNextDay() {
        return nextDay;
    }

    public void setNextDay(boolean nextDay) {
        this.nextDay = nextDay;
    }

    /**
     * Returns the stored list itself, so adding or removing stops through it changes this route.
     */
    public List<RouteAddressItem> getAddresses() {
        return addresses;
    }

    /**
     * Keeps the caller's list without copying it, so later edits by the caller show up here, and a
     * null argument leaves addresses null.
     */
    public void setAddresses(List<RouteAddressItem> addresses) {
        this.addresses = addresses;
    }

    /**
     * The result is boxed but never null, since it is built from primitive flags; for example, a
     * route with only homecoming set is not idle, while interrupt and nextDay have no effect here.
     */
    public Boolean isIdle() {
        return !isStarted() && !isEnteredKM() && !isScannedContainer() && !isInCustomer() && !isOnHold() && !isHomecoming() && !isFinished();
    }

    /**
     * A started route with onHold set is inactive; once onHold is cleared it is active again, and
     * it stays active until finished is set.
     */
    public Boolean isActive() {
        return isStarted() && !isOnHold() && !isFinished();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RouteItem && ((RouteItem)obj).id == this.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
