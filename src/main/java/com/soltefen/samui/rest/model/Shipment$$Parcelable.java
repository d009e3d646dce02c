/*
 * Moves a Shipment across an Android Parcel and back. writeToParcel writes a presence int (-1 for
 * null, 1 otherwise) and then, through writeShipment and writeTrackingDetail, the id, the tracking
 * details and four strings. The Parcel constructor, reached through CREATOR, reads the same
 * sequence back through readShipment and readTrackingDetail. Both sides must keep the same field
 * order, or every later read takes the wrong bytes.
 */
package com.soltefen.samui.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Shipment$$Parcelable implements Parcelable, ParcelWrapper<Shipment> {

    /**
     * May be null; writeToParcel records null as the -1 marker.
     */
    private Shipment shipment;

    /**
     * Keeps the reference without copying, so changes made to the Shipment before writing show up
     * in the parcel.
     */
    public Shipment$$Parcelable(Shipment parcel) {
        shipment = parcel;
    }

    @Override
    public Shipment getParcel() {
        return shipment;
    }

    public static final Creator CREATOR = new Creator();

    private static final class Creator implements Parcelable.Creator<Shipment$$Parcelable> {
        @Override
        public Shipment$$Parcelable createFromParcel(Parcel parcel) {
            return new Shipment$$Parcelable(parcel);
        }

        @Override
        public Shipment$$Parcelable[] newArray(int size) {
            return new Shipment$$Parcelable[size];
        }
    }

    /**
     * Only -1 counts as null; any other leading int, such as the 1 that writeToParcel writes,
     * means a Shipment follows.
     */
    public Shipment$$Parcelable(Parcel parcel) {
        Shipment value;
        // a leading -1 marks a null value
        if (parcel.readInt() == -1) {
            value = null;
        } else {
            value = readShipment(parcel);
        }
        shipment = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (shipment == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeShipment(shipment, parcel, flags);
        }
    }

    /**
     * Reads in the order writeShipment writes: the long id, the tracking array, then
     * shipping_company, receiver_full_address, receiver_phone and receiver_name.
     */
    private Shipment readShipment(Parcel parcel) {
        Shipment result = new Shipment();
        result.id = parcel.readLong();
        int length = parcel.readInt();
        TrackingDetail[] details;
        // A negative length gives back a null array, while 0 gives an empty array, so null and
        // empty stay distinct.
        if (length < 0) {
            details = null;
        } else {
            details = new TrackingDetail[length];
            for (int i = 0; i < length; i++) {
                TrackingDetail detail;
                // Each element has its own marker, so null entries keep their slots; two details
                // with the second null are stored as 2, 1, three strings, -1.
                if (parcel.readInt() == -1) {
                    detail = null;
                } else {
                    detail = readTrackingDetail(parcel);
                }
                details[i] = detail;
            }
        }
        result.tracking_details = details;
        result.shipping_company = parcel.readString();
        result.receiver_full_address = parcel.readString();
        result.receiver_phone = parcel.readString();
        result.receiver_name = parcel.readString();
        return result;
    }

    private TrackingDetail readTrackingDetail(Parcel parcel) {
        TrackingDetail result = new TrackingDetail();
        result.time = parcel.readString();
        result.context = parcel.readString();
        result.ftime = parcel.readString();
        return result;
    }

    private void writeShipment(Shipment value, Parcel parcel, int flags) {
        parcel.writeLong(value.id);
        // Here -1 is a length, and it pairs with the length < 0 check in readShipment.
        if (value.tracking_details == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(value.tracking_details.length);
            for (TrackingDetail detail : value.tracking_details) {
                if (detail == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    writeTrackingDetail(detail, parcel, flags);
                }
            }
        }
        parcel.writeString(value.shipping_company);
        parcel.writeString(value.receiver_full_address);
        parcel.writeString(value.receiver_phone);
        parcel.writeString(value.receiver_name);
    }

    /**
     * Uses the same three-string layout that TrackingDetail$$Parcelable writes after its marker.
     */
    private void writeTrackingDetail(TrackingDetail detail, Parcel parcel, int flags) {
        parcel.writeString(detail.time);
        parcel.writeString(detail.context);
        parcel.writeString(detail.ftime);
    }
}
