/*
 * Moves a TrackingDetail across an Android Parcel and back. writeToParcel writes a presence int
 * (-1 for null, 1 otherwise) and then time, context and ftime as strings. The Parcel constructor,
 * reached through CREATOR, reads them in that same order. This is the same layout used for each
 * element of the tracking_details array in Shipment$$Parcelable, so the two must change together.
 */
package com.soltefen.samui.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class TrackingDetail$$Parcelable implements Parcelable, ParcelWrapper<TrackingDetail> {

    /**
     * May be null; it is written as the -1 marker with no strings after it.
     */
    private TrackingDetail trackingDetail;

    public TrackingDetail$$Parcelable(TrackingDetail parcel) {
        trackingDetail = parcel;
    }

    @Override
    public TrackingDetail getParcel() {
        return trackingDetail;
    }

    public static final Creator CREATOR = new Creator();

    private static final class Creator implements Parcelable.Creator<TrackingDetail$$Parcelable> {
        @Override
        public TrackingDetail$$Parcelable createFromParcel(Parcel parcel) {
            return new TrackingDetail$$Parcelable(parcel);
        }

        @Override
        public TrackingDetail$$Parcelable[] newArray(int size) {
            return new TrackingDetail$$Parcelable[size];
        }
    }

    /**
     * Only -1 means null; any other leading int makes the next three reads the strings.
     */
    public TrackingDetail$$Parcelable(Parcel parcel) {
        TrackingDetail value;
        // a leading -1 marks a null value
        if (parcel.readInt() == -1) {
            value = null;
        } else {
            value = readTrackingDetail(parcel);
        }
        trackingDetail = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (trackingDetail == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeTrackingDetail(trackingDetail, parcel, flags);
        }
    }

    /**
     * Order is time, context, ftime, matching writeTrackingDetail; swapping two reads would
     * silently put values in the wrong fields.
     */
    private TrackingDetail readTrackingDetail(Parcel parcel) {
        TrackingDetail result = new TrackingDetail();
        result.time = parcel.readString();
        result.context = parcel.readString();
        result.ftime = parcel.readString();
        return result;
    }

    private void writeTrackingDetail(TrackingDetail value, Parcel parcel, int flags) {
        parcel.writeString(value.time);
        parcel.writeString(value.context);
        parcel.writeString(value.ftime);
    }
}
