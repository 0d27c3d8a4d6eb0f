/*
 * Holds one polling location that Gson fills from the JSON keys "address" and "pollingHours", and
 * lets it pass between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the two fields in the same order, address first and hours second, or
 * each read lands on the wrong field.
 */
package com.zenrevel.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ElectionPoll implements Parcelable {


    @SerializedName("address")
    @Expose
    private ElectionAddress address;
    @SerializedName("pollingHours")
    @Expose
    private String pollingHours;

    protected ElectionPoll(Parcel in) {
        // The ElectionAddress class loader is needed to rebuild the nested Parcelable; an address
        // written as null reads back as null.
        address = in.readParcelable(ElectionAddress.class.getClassLoader());
        pollingHours = in.readString();
    }

    public static final Creator<ElectionPoll> CREATOR = new Creator<ElectionPoll>() {
        @Override
        public ElectionPoll createFromParcel(Parcel in) {
            return new ElectionPoll(in);
        }

        @Override
        public ElectionPoll[] newArray(int size) {
            return new ElectionPoll[size];
        }
    };

    public ElectionAddress getAddress() {
        return address;
    }

    public void setAddress(ElectionAddress address) {
        this.address = address;
    }

    public String getPollingHours() {
        return pollingHours;
    }

    public void setPollingHours(String pollingHours) {
        this.pollingHours = pollingHours;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Same order as the Parcel constructor reads
        parcel.writeParcelable(address, 0);
        parcel.writeString(pollingHours);
    }
}
