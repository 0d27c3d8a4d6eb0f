/*
 * Carries five address strings between components as a Parcel, and between JSON and Java through
 * the serialized names.
 */
package com.zenrevel.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The address of a polling location, parcelled inside ElectionPoll.
 */
public class ElectionAddress implements Parcelable {

    /**
     * Each serialized name matches its field name; Expose only matters to a Gson built to skip
     * unexposed fields.
     */
    @SerializedName("locationName")
    @Expose
    private String locationName;
    @SerializedName("line1")
    @Expose
    private String line1;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("zip")
    @Expose
    private String zip;

    /**
     * Reads in exactly the order writeToParcel writes; adding or reordering a field means changing
     * both.
     */
    protected ElectionAddress(Parcel in) {
        locationName = in.readString();
        line1 = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances, arrays included, when unparcelling.
     */
    public static final Creator<ElectionAddress> CREATOR = new Creator<ElectionAddress>() {
        @Override
        public ElectionAddress createFromParcel(Parcel in) {
            return new ElectionAddress(in);
        }

        @Override
        public ElectionAddress[] newArray(int size) {
            return new ElectionAddress[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(locationName);
        parcel.writeString(line1);
        parcel.writeString(city);
        parcel.writeString(state);
        parcel.writeString(zip);
    }
}
