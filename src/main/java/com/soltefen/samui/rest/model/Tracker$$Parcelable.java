/*
 * Moves a Tracker across an Android Parcel and back. writeToParcel writes a presence int (-1 for
 * null, 1 otherwise), then the long id and the supplier_order_id string. The Parcel constructor,
 * reached through CREATOR, reads them back in that order. readTracker and writeTracker must keep
 * the long first, because a string read at that spot would misalign the stream.
 */
package com.soltefen.samui.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Tracker$$Parcelable implements Parcelable, ParcelWrapper<Tracker> {

    /**
     * May be null; it is written as the -1 marker alone.
     */
    private Tracker tracker;

    public Tracker$$Parcelable(Tracker parcel) {
        tracker = parcel;
    }

    @Override
    public Tracker getParcel() {
        return tracker;
    }

    public static final Creator CREATOR = new Creator();

    private static final class Creator implements Parcelable.Creator<Tracker$$Parcelable> {
        @Override
        public Tracker$$Parcelable createFromParcel(Parcel parcel) {
            return new Tracker$$Parcelable(parcel);
        }

        @Override
        public Tracker$$Parcelable[] newArray(int size) {
            return new Tracker$$Parcelable[size];
        }
    }

    /**
     * Only -1 means null; any other leading int means an id and a string follow.
     */
    public Tracker$$Parcelable(Parcel parcel) {
        Tracker value;
        // a leading -1 marks a null value
        if (parcel.readInt() == -1) {
            value = null;
        } else {
            value = readTracker(parcel);
        }
        tracker = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (tracker == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeTracker(tracker, parcel, flags);
        }
    }

    private Tracker readTracker(Parcel parcel) {
        Tracker result = new Tracker();
        result.id = parcel.readLong();
        result.supplier_order_id = parcel.readString();
        return result;
    }

    private void writeTracker(Tracker value, Parcel parcel, int flags) {
        parcel.writeLong(value.id);
        parcel.writeString(value.supplier_order_id);
    }
}
