/*
 * Moves a Variant across an Android Parcel and back. writeToParcel writes a presence int and then,
 * through writeVariant, the fields in a fixed order: int id, price, int product_id, description,
 * name, the images array, then a nested supplier_config. The Parcel constructor, reached through
 * CREATOR, rebuilds the Variant through readVariant and readSupplierConfig in that same order.
 */
package com.soltefen.samui.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Variant$$Parcelable implements Parcelable, ParcelWrapper<Variant> {

    /**
     * May be null; it is written as the -1 marker alone.
     */
    private Variant variant;

    public Variant$$Parcelable(Variant parcel) {
        variant = parcel;
    }

    @Override
    public Variant getParcel() {
        return variant;
    }

    public static final Creator CREATOR = new Creator();

    private static final class Creator implements Parcelable.Creator<Variant$$Parcelable> {
        @Override
        public Variant$$Parcelable createFromParcel(Parcel parcel) {
            return new Variant$$Parcelable(parcel);
        }

        @Override
        public Variant$$Parcelable[] newArray(int size) {
            return new Variant$$Parcelable[size];
        }
    }

    /**
     * Only -1 means null; any other leading int means a Variant follows.
     */
    public Variant$$Parcelable(Parcel parcel) {
        Variant value;
        // a leading -1 marks a null value
        if (parcel.readInt() == -1) {
            value = null;
        } else {
            value = readVariant(parcel);
        }
        variant = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (variant == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeVariant(variant, parcel, flags);
        }
    }

    private Variant readVariant(Parcel parcel) {
        Variant result = new Variant();
        result.id = parcel.readInt();
        result.price = parcel.readString();
        result.product_id = parcel.readInt();
        result.description = parcel.readString();
        result.name = parcel.readString();
        int length = parcel.readInt();
        String[] images;
        // A negative length gives back a null array, and 0 gives an empty one; for images
        // {"a","b"} the stream holds 2 and then two strings.
        if (length < 0) {
            images = null;
        } else {
            images = new String[length];
            for (int i = 0; i < length; i++) {
                images[i] = parcel.readString();
            }
        }
        result.images = images;
        SupplierConfig supplierConfig;
        // The nested config has its own -1/1 marker, the same layout SupplierConfig$$Parcelable
        // uses.
        if (parcel.readInt() == -1) {
            supplierConfig = null;
        } else {
            supplierConfig = readSupplierConfig(parcel);
        }
        result.supplier_config = supplierConfig;
        return result;
    }

    private SupplierConfig readSupplierConfig(Parcel parcel) {
        SupplierConfig result = new SupplierConfig();
        result.code = parcel.readString();
        return result;
    }

    private void writeVariant(Variant value, Parcel parcel, int flags) {
        parcel.writeInt(value.id);
        parcel.writeString(value.price);
        parcel.writeInt(value.product_id);
        parcel.writeString(value.description);
        parcel.writeString(value.name);
        if (value.images == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(value.images.length);
            // Images have no per-element marker; each one is a single writeString, matching the
            // single readString in readVariant.
            for (String image : value.images) {
                parcel.writeString(image);
            }
        }
        if (value.supplier_config == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeSupplierConfig(value.supplier_config, parcel, flags);
        }
    }

    private void writeSupplierConfig(SupplierConfig supplierConfig, Parcel parcel, int flags) {
        parcel.writeString(supplierConfig.code);
    }
}
