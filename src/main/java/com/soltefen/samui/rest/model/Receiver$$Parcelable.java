/*
 * Wraps a Receiver so it can pass through an Android Parcel as a Parcelable and a Parceler
 * ParcelWrapper. writeToParcel writes a -1 or 1 presence flag and then each Receiver field. The
 * Parcel constructor, reached through CREATOR, reads the flag and the fields back in that same
 * sequence into a new Receiver.
 */
package com.soltefen.samui.rest.model;

public class Receiver$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<com.soltefen.samui.rest.model.Receiver>
{

    private com.soltefen.samui.rest.model.Receiver receiver;
    /**
     * Android locates the factory by this exact public static field name.
     */
    public static final Creator$$4 CREATOR = new Creator$$4();

    // A leading -1 marks a null receiver, 1 a present one.
    public Receiver$$Parcelable(android.os.Parcel parcel) {
        super();
        receiver = ((parcel.readInt()==-1)?null:readcom_soltefen_samui_rest_model_Receiver(parcel));
    }

    /**
     * Stores the given reference without copying, so later edits to that Receiver show up in what
     * is written.
     */
    public Receiver$$Parcelable(com.soltefen.samui.rest.model.Receiver receiver) {
        this.receiver = receiver;
    }

    /**
     * Reads fields in the exact order writecom_soltefen_samui_rest_model_Receiver writes them.
     * Ints and strings are not interchangeable, so any mismatch corrupts every later field. The
     * new Receiver's country default is replaced by whatever string was written, including null.
     */
    private com.soltefen.samui.rest.model.Receiver readcom_soltefen_samui_rest_model_Receiver(android.os.Parcel parcel) {
        com.soltefen.samui.rest.model.Receiver receiver = new com.soltefen.samui.rest.model.Receiver();
        receiver.id = parcel.readInt();
        receiver.phone = parcel.readString();
        receiver.city_name = parcel.readString();
        receiver.province_name = parcel.readString();
        receiver.district_name = parcel.readString();
        receiver.address = parcel.readString();
        // primary is true only when the int read is 1.
        receiver.primary = (parcel.readInt()==1);
        receiver.province = parcel.readInt();
        receiver.district = parcel.readInt();
        receiver.receiver_name = parcel.readString();
        receiver.city = parcel.readInt();
        receiver.country = parcel.readString();
        return receiver;
    }

    public int describeContents() {
        return 0;
    }

    public com.soltefen.samui.rest.model.Receiver getParcel() {
        return receiver;
    }

    /**
     * A null Receiver writes only -1, so nothing else follows in the stream.
     */
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        if (receiver == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writecom_soltefen_samui_rest_model_Receiver(receiver, parcel, flags);
        }
    }

    private void writecom_soltefen_samui_rest_model_Receiver(com.soltefen.samui.rest.model.Receiver receiver, android.os.Parcel parcel, int flags) {
        parcel.writeInt(receiver.id);
        parcel.writeString(receiver.phone);
        parcel.writeString(receiver.city_name);
        parcel.writeString(receiver.province_name);
        parcel.writeString(receiver.district_name);
        parcel.writeString(receiver.address);
        parcel.writeInt(receiver.primary ? 1: 0);
        parcel.writeInt(receiver.province);
        parcel.writeInt(receiver.district);
        parcel.writeString(receiver.receiver_name);
        parcel.writeInt(receiver.city);
        parcel.writeString(receiver.country);
    }

    private static final class Creator$$4 implements android.os.Parcelable.Creator<com.soltefen.samui.rest.model.Receiver$$Parcelable> {

        public com.soltefen.samui.rest.model.Receiver$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.soltefen.samui.rest.model.Receiver$$Parcelable(parcel);
        }

        public com.soltefen.samui.rest.model.Receiver$$Parcelable[] newArray(int size) {
            return new com.soltefen.samui.rest.model.Receiver$$Parcelable[size];
        }
    }

}
