/*
 * Moves a SupplierConfig across an Android Parcel and back. writeToParcel writes a presence int
 * (-1 for null, 1 otherwise) and then the code string. The Parcel constructor, reached through
 * CREATOR, reads the marker and then the string in the same order. These are the same bytes that
 * Variant$$Parcelable writes for its supplier_config, so both layouts must change together.
 */
package com.soltefen.samui.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class SupplierConfig$$Parcelable implements Parcelable, ParcelWrapper<SupplierConfig> {

    /**
     * May be null; it is written as the -1 marker with nothing after it.
     */
    private SupplierConfig supplierConfig;

    /**
     * Keeps the given reference without copying it.
     */
    public SupplierConfig$$Parcelable(SupplierConfig parcel) {
        supplierConfig = parcel;
    }

    @Override
    public SupplierConfig getParcel() {
        return supplierConfig;
    }

    public static final Creator CREATOR = new Creator();

    private static final class Creator implements Parcelable.Creator<SupplierConfig$$Parcelable> {
        @Override
        public SupplierConfig$$Parcelable createFromParcel(Parcel parcel) {
            return new SupplierConfig$$Parcelable(parcel);
        }

        @Override
        public SupplierConfig$$Parcelable[] newArray(int size) {
            return new SupplierConfig$$Parcelable[size];
        }
    }

    /**
     * Only -1 means null; any other leading int makes the next read the code string.
     */
    public SupplierConfig$$Parcelable(Parcel parcel) {
        SupplierConfig value;
        // a leading -1 marks a null value
        if (parcel.readInt() == -1) {
            value = null;
        } else {
            value = readSupplierConfig(parcel);
        }
        supplierConfig = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (supplierConfig == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeSupplierConfig(supplierConfig, parcel, flags);
        }
    }

    /**
     * A single read, matching the single write in writeSupplierConfig.
     */
    private SupplierConfig readSupplierConfig(Parcel parcel) {
        SupplierConfig result = new SupplierConfig();
        result.code = parcel.readString();
        return result;
    }

    private void writeSupplierConfig(SupplierConfig value, Parcel parcel, int flags) {
        parcel.writeString(value.code);
    }
}
