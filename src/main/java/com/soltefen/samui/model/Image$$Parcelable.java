/*
 * Wraps a model Image so it can travel through an Android Parcel, for instance inside an Intent or
 * Bundle. writeToParcel first writes a presence marker (-1 for null, 1 otherwise) and then,
 * through writeImage, the eleven fields in a fixed order. CREATOR hands the parcel to the Parcel
 * constructor, which reads the marker and rebuilds the Image with readImage. The reader must
 * consume exactly the same sequence of types in the same order as the writer, since a Parcel
 * carries no field names.
 */
package com.soltefen.samui.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Image$$Parcelable implements Parcelable, ParcelWrapper<com.soltefen.samui.model.Image> {

    private com.soltefen.samui.model.Image image;

    public Image$$Parcelable(com.soltefen.samui.model.Image image) {
        this.image = image;
    }

    public com.soltefen.samui.model.Image getParcel() {
        return image;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        // A null image is written as the single int -1; the Parcel constructor checks for exactly
        // -1, so a null comes back as null rather than as an empty Image.
        if (image == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeImage(image, parcel, flags);
        }
    }

    /**
     * The order is id, orientation, dateTaken, selected, height, thumbPath, width, path, thumbId,
     * thumbWidth, thumbHeight; adding or moving a field here without the same change in readImage
     * shifts every later read.
     */
    private void writeImage(com.soltefen.samui.model.Image image, android.os.Parcel parcel, int flags) {
        parcel.writeLong(image.id);
        parcel.writeInt(image.orientation);
        parcel.writeLong(image.dateTaken);
        // Booleans go out as int 1 or 0, and readImage turns only 1 back into true.
        parcel.writeInt(image.selected ? 1 : 0);
        parcel.writeInt(image.height);
        parcel.writeString(image.thumbPath);
        parcel.writeInt(image.width);
        parcel.writeString(image.path);
        parcel.writeLong(image.thumbId);
        parcel.writeInt(image.thumbWidth);
        parcel.writeInt(image.thumbHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image$$Parcelable> CREATOR = new Creator<Image$$Parcelable>() {


        @Override
        public com.soltefen.samui.model.Image$$Parcelable createFromParcel(Parcel parcel) {
            return new Image$$Parcelable(parcel);
        }

        @Override
        public com.soltefen.samui.model.Image$$Parcelable[] newArray(int size) {
            return new Image$$Parcelable[size];
        }
    };

    public Image$$Parcelable(Parcel parcel) {
        com.soltefen.samui.model.Image image;
        if (parcel.readInt() == -1) {
            image = null;
        } else {
            image = readImage(parcel);
        }
        this.image = image;
    }

    private com.soltefen.samui.model.Image readImage(android.os.Parcel parcel) {
        com.soltefen.samui.model.Image image = new com.soltefen.samui.model.Image();
        image.id = parcel.readLong();
        image.orientation = parcel.readInt();
        image.dateTaken = parcel.readLong();
        image.selected = parcel.readInt() == 1;
        image.height = parcel.readInt();
        image.thumbPath = parcel.readString();
        image.width = parcel.readInt();
        image.path = parcel.readString();
        image.thumbId = parcel.readLong();
        image.thumbWidth = parcel.readInt();
        image.thumbHeight = parcel.readInt();
        return image;
    }
}
