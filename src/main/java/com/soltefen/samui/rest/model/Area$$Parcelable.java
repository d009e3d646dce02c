/*
 * Moves an Area through an Android Parcel: a marker int, -1 for null and 1 otherwise, then name as
 * a string and code as an int. The Parcel constructor, reached through CREATOR, reads the marker
 * and calls readArea only when it is not -1, so the read order in readArea has to mirror writeArea
 * exactly. getParcel returns the wrapped Area, or null when a null was written.
 */
package com.soltefen.samui.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Area$$Parcelable implements Parcelable, ParcelWrapper<com.soltefen.samui.rest.model.Area> {

	private com.soltefen.samui.rest.model.Area area;

	public Area$$Parcelable(com.soltefen.samui.rest.model.Area area) {
		this.area = area;
	}

	public com.soltefen.samui.rest.model.Area getParcel() {
		return area;
	}

	@Override
	public void writeToParcel(android.os.Parcel parcel, int flags) {
		if (area == null) {
			parcel.writeInt(-1);
		} else {
			parcel.writeInt(1);
			writeArea(area, parcel, flags);
		}
	}

	/**
	 * Adding a field to Area means writing it here and reading it at the same position in
	 * readArea.
	 */
	private void writeArea(com.soltefen.samui.rest.model.Area area, android.os.Parcel parcel, int flags) {
		parcel.writeString(area.name);
		parcel.writeInt(area.code);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Area$$Parcelable> CREATOR = new Creator<Area$$Parcelable>() {


		@Override
		public com.soltefen.samui.rest.model.Area$$Parcelable createFromParcel(Parcel parcel) {
			return new Area$$Parcelable(parcel);
		}

		@Override
		public com.soltefen.samui.rest.model.Area$$Parcelable[] newArray(int size) {
			return new Area$$Parcelable[size];
		}
	};

	public Area$$Parcelable(Parcel parcel) {
		com.soltefen.samui.rest.model.Area area;
		if (parcel.readInt() == -1) {
			area = null;
		} else {
			area = readArea(parcel);
		}
		this.area = area;
	}

	private com.soltefen.samui.rest.model.Area readArea(android.os.Parcel parcel) {
		com.soltefen.samui.rest.model.Area area = new com.soltefen.samui.rest.model.Area();
		area.name = parcel.readString();
		area.code = parcel.readInt();
		return area;
	}
}
