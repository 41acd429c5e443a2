/*
 * Holds one reading session in memory between the screens, DatabaseHelper.InsertSession and its
 * reader, and the JSON sent to the server. Dates go in as Date values. getStartDate and getEndDate
 * return them as text in TimeHelper.LONG_TIME_PATTERN for sending, and getParseStartDate and
 * getParseEndDate return the raw Date for display. The three EPC lists are written by
 * DatabaseHelper as separate package_products rows, keyed by the negated local id. They come back
 * split by their unknown and first-scan flags. The integer and string lists are stored as JSON
 * array text.
 */
package com.belvotia;

import android.location.Location;

import com.helper.TimeHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One reading session, stored locally until it is sent (ConverterHelper.getSessionJson). id is
 * the local row id. The lists are never null and mutable; their setters keep a copy of the given
 * list. Ids default to -1 and the image to "". Equality is by id.
 */
public class SessionItem {
    /**
     * 0 until InsertSession returns the new row id. InsertSession only tries to update an existing
     * row when this is above 0, so 0 always leads to an insert.
     */
    private int id;
    /**
     * -1 means "not chosen". DatabaseHelper.readSession uses the same -1 for NULL columns, so the
     * value survives a save and reload.
     */
    private int customerId = -1;
    private String customerName = "";
    private String addressBarcode = "";
    private int addressId = -1;
    private String addressName = "";
    private int portId = -1;
    private int zoneId = -1;
    private String zoneName = "";
    private int wearerId = -1;
    /**
     * Stored as a plain integer. DatabaseHelper treats 20 as a held-back soiled reading and
     * selects on it in GetSoiledReading.
     */
    private int actionType;
    private Location location;
    /**
     * Kept as Date and turned into text only by the getters, so changing the pattern changes both
     * what is sent and what InsertSession stores through formatDate.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Defaults to true, and readSession also reads a NULL rfid column as true.
     */
    private boolean isRFIDOn = true;
    private String base64Image = "";
    private boolean printed;
    private boolean green;
    private boolean sendMessage;
    private String zplString;
    private String note;
    /**
     * InsertSession fills this from TimeHelper.getTimeLogString when it is empty, and sets it on
     * this object, so the caller sees the value after saving.
     */
    private String timeLog;
    /**
     * Set when the label photo is taken, as "yyyy-MM-dd'T'HH:mm:ss.SSS".
     */
    private String printDate;
    /**
     * Initialised here so the getters never return null even before any setter runs.
     * DatabaseHelper.queryLocalSessions appends to these lists in place, using the getters.
     */
    private List<String> epcList = new ArrayList<>();
    private List<String> unknownEpcList = new ArrayList<>();
    private List<String> firstScanList = new ArrayList<>();
    /**
     * Saved as JSON text in the multiple-selection column and parsed back with jsonToIntList. An
     * unreadable value comes back as the ids read before the failure.
     */
    private List<Integer> addressIds = new ArrayList<>();
    private List<String> billList = new ArrayList<>();
    private List<Integer> packages = new ArrayList<>();

    public SessionItem() {}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getAddressBarcode() {
        return addressBarcode;
    }

    public void setAddressBarcode(String addressBarcode) {
        this.addressBarcode = addressBarcode;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public int getPortId() {
        return portId;
    }

    public void setPortId(int portId) {
        this.portId = portId;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getWearerId() {
        return wearerId;
    }

    public void setWearerId(int wearerId) {
        this.wearerId = wearerId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * The start date as sent to the server (yyyy-MM-dd'T'HH:mm:ss.SSS), or null when not set.
     */
    public String getStartDate() {
        // Produces a new string on each call. A null startDate gives null, which InsertSession
        // stores as SQL NULL.
        return format(startDate);
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * The end date as sent to the server (yyyy-MM-dd'T'HH:mm:ss.SSS), or null when not set.
     */
    public String getEndDate() {
        return format(endDate);
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * The start date, for display and printing.
     */
    public Date getParseStartDate() {
        // Returns the stored Date object itself, so changing it changes this session.
        return startDate;
    }

    /**
     * The end date, for display and printing.
     */
    public Date getParseEndDate() {
        return endDate;
    }

    private static String format(Date date) {
        // A new SimpleDateFormat per call, because SimpleDateFormat instances are not thread-safe.
        // Locale.US keeps the digits ASCII whatever the device language.
        return date == null ? null : new SimpleDateFormat(TimeHelper.LONG_TIME_PATTERN, Locale.US).format(date);
    }

    public boolean isRFIDOn() {
        return isRFIDOn;
    }

    public void setRFIDOn(boolean RFIDOn) {
        isRFIDOn = RFIDOn;
    }

    public String getBase64Image() {
        return base64Image;
    }

    /**
     * null is stored as "", so getBase64Image() never returns null.
     */
    public void setBase64Image(String base64Image) {
        this.base64Image = base64Image == null ? "" : base64Image;
    }

    public boolean isPrinted() {
        return printed;
    }

    public void setPrinted(boolean printed) {
        this.printed = printed;
    }

    public boolean isGreen() {
        return green;
    }

    public void setGreen(boolean green) {
        this.green = green;
    }

    public boolean isSendMessage() {
        return sendMessage;
    }

    public void setSendMessage(boolean sendMessage) {
        this.sendMessage = sendMessage;
    }

    public String getZplString() {
        return zplString;
    }

    public void setZplString(String zplString) {
        this.zplString = zplString;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTimeLog() {
        return timeLog;
    }

    public void setTimeLog(String timeLog) {
        this.timeLog = timeLog;
    }

    public String getPrintDate() {
        return printDate;
    }

    public void setPrintDate(String printDate) {
        this.printDate = printDate;
    }

    /**
     * EPCs of the recognised tags.
     */
    public List<String> getEpcList() {
        return epcList;
    }

    public void setEpcList(List<String> epcList) {
        // Copying means later changes to the caller's list do not change this session, and later
        // changes through getEpcList do not reach the caller. null becomes an empty list.
        this.epcList = copy(epcList);
    }

    /**
     * EPCs of tags without product information.
     */
    public List<String> getUnknownEpcList() {
        return unknownEpcList;
    }

    public void setUnknownEpcList(List<String> unknownEpcList) {
        this.unknownEpcList = copy(unknownEpcList);
    }

    public List<String> getFirstScanList() {
        return firstScanList;
    }

    public void setFirstScanList(List<String> firstScanList) {
        this.firstScanList = copy(firstScanList);
    }

    /**
     * Ids of all addresses of the session.
     */
    public List<Integer> getAddressIds() {
        return addressIds;
    }

    public void setAddressIds(List<Integer> addressIds) {
        this.addressIds = copy(addressIds);
    }

    /**
     * Ids of the delivery bills of the session, as text.
     */
    public List<String> getBillList() {
        return billList;
    }

    public void setBillList(List<String> billList) {
        this.billList = copy(billList);
    }

    /**
     * Ids of the packages delivered in the session.
     */
    public List<Integer> getPackages() {
        return packages;
    }

    public void setPackages(List<Integer> packages) {
        this.packages = copy(packages);
    }

    /**
     * Keeps the "never null" rule for every list setter: null gives a new empty ArrayList,
     * anything else a shallow copy.
     */
    private static <T> List<T> copy(List<T> list) {
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SessionItem) {
            // Only the row id is compared. Two sessions that have not been saved both have id 0
            // and therefore compare equal.
            return ((SessionItem) obj).id == id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
