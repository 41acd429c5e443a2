/*
 * Models one stop on a route as an AddressItem that Gson fills from JSON and that also round-trips
 * through an Android Parcel. The Parcel constructor and writeToParcel move the inherited values
 * and every field declared here in one fixed order, and CREATOR rebuilds instances from that
 * stream. Progress at the stop is kept as separate booleans (started, clean count, soiled count,
 * finished, cancelled), which isIdle and isActive combine into two derived states. Equality
 * compares the stop id together with the route id.
 */
package com.soltezo.item;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.belvotia.AddressItem;

/**
 * A route stop, filled by Gson from JSON and passed between components as a Parcelable. The parcel
 * carries AddressItem's fields first (its location travels as latitude and longitude), then the
 * fields declared here.
 */
public class RouteAddressItem extends AddressItem implements Parcelable {
    @SerializedName("routedetailid")
    private int routeDetailId;

    @SerializedName("routeid")
    private int routeId;

    /**
     * This field has no annotation, so Gson matches it to a JSON key named index; renaming the
     * field changes that key, and the same holds for started and finished.
     */
    private int index;

    private boolean started;

    @SerializedName("cleancount")
    private boolean cleanCount;

    @SerializedName("soiledcount")
    private boolean soiledCount;

    private boolean finished;

    @SerializedName("containerperdelivery")
    private int containerPerDelivery;

    /**
     * Kept as a raw int read from deliveryperiodtype; nothing in this class maps it to a named
     * type.
     */
    @SerializedName("deliveryperiodtype")
    private int periodType;

    @SerializedName("deliveryperiodstarttime")
    private String deliveryPeriodStartTime;

    @SerializedName("deliveryperiodendtime")
    private String deliveryPeriodEndTime;

    @SerializedName("expectedhours")
    private boolean expectedHours;

    @SerializedName("officenote")
    private String officeNote;

    @SerializedName("officereturn")
    private boolean officeReturn;

    @SerializedName("officedrop")
    private boolean officeDrop;

    /**
     * The JSON key address lands in addressText, a plain string held apart from the inherited
     * latitude and longitude.
     */
    @SerializedName("address")
    private String addressText;

    @SerializedName("deliverycomment")
    private String deliveryComment;

    @SerializedName("image")
    private String image;

    @SerializedName("mission")
    private String mission;

    /**
     * The short JSON keys in and out fill the taken and left container counts respectively.
     */
    @SerializedName("in")
    private int takenContainerCount;

    @SerializedName("out")
    private int leftContainerCount;

    @SerializedName("cancelled")
    private boolean cancelled;

    /**
     * Android needs this static CREATOR to rebuild the object from a Parcel; createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an empty array of the
     * requested size.
     */
    public static final Creator<RouteAddressItem> CREATOR = new Creator<RouteAddressItem>() {
        @Override
        public RouteAddressItem createFromParcel(Parcel in) {
            return new RouteAddressItem(in);
        }

        @Override
        public RouteAddressItem[] newArray(int size) {
            return new RouteAddressItem[size];
        }
    };

    /**
     * Gson can use this no-arg constructor, and the fresh Location it sets means a stop built this
     * way starts with a non-null location.
     */
    public RouteAddressItem() {
        super();

        setLocation(new Location(""));
    }

    /**
     * Reads must mirror writeToParcel exactly, in the same order and with the same types; one read
     * out of place shifts every value after it, and all later fields come back wrong.
     */
    protected RouteAddressItem(Parcel in) {
        setId(in.readInt());
        setName(in.readString());
        setCustomerId(in.readInt());
        setCustomerName(in.readString());
        setBarcode(in.readString());
        setExtId(in.readString());
        // The location comes back as two doubles, matching the two writeDouble calls made on the
        // writing side.
        setLatitude(in.readDouble());
        setLongitude(in.readDouble());
        // Each boolean travels as a single byte, and any nonzero byte reads back as true.
        setHome(in.readByte() != 0);
        // The fields declared in this class start here, following the inherited values.
        this.routeDetailId = in.readInt();
        this.routeId = in.readInt();
        this.index = in.readInt();
        this.started = in.readByte() != 0;
        this.cleanCount = in.readByte() != 0;
        this.soiledCount = in.readByte() != 0;
        this.finished = in.readByte() != 0;
        this.containerPerDelivery = in.readInt();
        this.periodType = in.readInt();
        this.deliveryPeriodStartTime = in.readString();
        this.deliveryPeriodEndTime = in.readString();
        this.expectedHours = in.readByte() != 0;
        this.officeNote = in.readString();
        this.officeReturn = in.readByte() != 0;
        this.officeDrop = in.readByte() != 0;
        this.addressText = in.readString();
        this.deliveryComment = in.readString();
        this.image = in.readString();
        this.mission = in.readString();
        this.takenContainerCount = in.readInt();
        this.leftContainerCount = in.readInt();
        this.cancelled = in.readByte() != 0;
    }

    public int getRouteDetailId() {
        return routeDetailId;
    }

    public void setRouteDetailId(int routeDetailId) {
        this.routeDetailId = routeDetailId;
    }

    public String getDeliveryPeriodStartTime() {
        return deliveryPeriodStartTime;
    }

    public void setDeliveryPeriodStartTime(String deliveryPeriodStartTime) {
        this.deliveryPeriodStartTime = deliveryPeriodStartTime;
    }

    public String getDeliveryPeriodEndTime() {
        return deliveryPeriodEndTime;
    }

    public void setDeliveryPeriodEndTime(String deliveryPeriodEndTime) {
        this.deliveryPeriodEndTime = deliveryPeriodEndTime;
    }

    public String getOfficeNote() {
        return officeNote;
    }

    public void setOfficeNote(String officeNote) {
        this.officeNote = officeNote;
    }

    public boolean isOfficeReturn() {
        return officeReturn;
    }

    public void setOfficeReturn(boolean officeReturn) {
        this.officeReturn = officeReturn;
    }

    public boolean isOfficeDrop() {
        return officeDrop;
    }

    public void setOfficeDrop(boolean officeDrop) {
        this.officeDrop = officeDrop;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * True only when none of the five progress flags is set; for example, a stop whose only set
     * flag is cleanCount is not idle, even though it is not active either.
     */
    public boolean isIdle() {
        return !isStarted() && !isCleanCount() && !isSoiledCount() && !isFinished() && !isCancelled();
    }

    /**
     * The count flags are not consulted here, so a stop with started and soiledCount set and with
     * finished and cancelled clear is active; setting either finished or cancelled makes it
     * inactive.
     */
    public boolean isActive() {
        return isStarted() && !isFinished() && !isCancelled();
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isCleanCount() {
        return cleanCount;
    }

    public void setCleanCount(boolean cleanCount) {
        this.cleanCount = cleanCount;
    }

    public boolean isSoiledCount() {
        return soiledCount;
    }

    public void setSoiledCount(boolean soiledCount) {
        this.soiledCount = soiledCount;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public int getPeriodType() {
        return periodType;
    }

    public void setPeriodType(int periodType) {
        this.periodType = periodType;
    }

    public int getContainerPerDelivery() {
        return containerPerDelivery;
    }

    public void setContainerPerDelivery(int containerPerDelivery) {
        this.containerPerDelivery = containerPerDelivery;
    }

    public boolean isExpectedHours() {
        return expectedHours;
    }

    public void setExpectedHours(boolean expectedHours) {
        this.expectedHours = expectedHours;
    }

    public String getAddressText() {
        return addressText;
    }

    public void setAddressText(String addressText) {
        this.addressText = addressText;
    }

    public String getDeliveryComment() {
        return deliveryComment;
    }

    public void setDeliveryComment(String deliveryComment) {
        this.deliveryComment = deliveryComment;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMission() {
        return mission;
    }

    public void setMission(String mission) {
        this.mission = mission;
    }

    public int getTakenContainerCount() {
        return takenContainerCount;
    }

    public void setTakenContainerCount(int takenContainerCount) {
        this.takenContainerCount = takenContainerCount;
    }

    public int getLeftContainerCount() {
        return leftContainerCount;
    }

    public void setLeftContainerCount(int leftContainerCount) {
        this.leftContainerCount = leftContainerCount;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public boolean equals(Object obj) {
        // Any object that is not a RouteAddressItem, null included, is unequal.
        if (obj instanceof RouteAddressItem) {
            RouteAddressItem addressItem = (RouteAddressItem)obj;

            // Both ids must match, so the same stop id on route 3 and on route 4 gives two unequal
            // items.
            return addressItem.getId() == this.getId() && addressItem.getRouteId() == this.getRouteId();
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getId());
        dest.writeString(getName());
        dest.writeInt(getCustomerId());
        dest.writeString(getCustomerName());
        dest.writeString(getBarcode());
        dest.writeString(getExtId());
        dest.writeDouble(getLatitude());
        dest.writeDouble(getLongitude());
        // Booleans are written as 1 or 0 so that the reading side can test the byte against zero.
        dest.writeByte((byte) (isHome() ? 1 : 0));
        dest.writeInt(this.routeDetailId);
        dest.writeInt(this.routeId);
        dest.writeInt(this.index);
        dest.writeByte((byte) (this.started ? 1 : 0));
        dest.writeByte((byte) (this.cleanCount ? 1 : 0));
        dest.writeByte((byte) (this.soiledCount ? 1 : 0));
        dest.writeByte((byte) (this.finished ? 1 : 0));
        dest.writeInt(this.containerPerDelivery);
        dest.writeInt(this.periodType);
        // Parcel string writes accept null, and the read returns null again, so unset text fields
        // survive the round trip.
        dest.writeString(this.deliveryPeriodStartTime);
        dest.writeString(this.deliveryPeriodEndTime);
        dest.writeByte((byte) (this.expectedHours ? 1 : 0));
        dest.writeString(this.officeNote);
        dest.writeByte((byte) (this.officeReturn ? 1 : 0));
        dest.writeByte((byte) (this.officeDrop ? 1 : 0));
        dest.writeString(this.addressText);
        dest.writeString(this.deliveryComment);
        dest.writeString(this.image);
        dest.writeString(this.mission);
        dest.writeInt(this.takenContainerCount);
        dest.writeInt(this.leftContainerCount);
        // This is the last value in the stream; a field appended after it must also be read last
        // in the Parcel constructor.
        dest.writeByte((byte) (this.cancelled ? 1 : 0));
    }
}
