/*
 * Carries a LineItem through an Android Parcel, including its nested Variant and that variant's
 * SupplierConfig. writeToParcel writes a -1/1 presence marker and then calls writeLineItem, which
 * writes the twelve line item fields and, in the middle, the variant as its own marker-prefixed
 * block. writeVariant in turn writes the images array as a length followed by each string, then a
 * marker-prefixed supplier config. The Parcel constructor, reached through CREATOR, runs the
 * mirrored readLineItem, readVariant and readSupplierConfig, which must read the same types in the
 * same order.
 */
package com.soltefen.samui.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class LineItem$$Parcelable implements Parcelable, ParcelWrapper<com.soltefen.samui.rest.model.LineItem> {

	private com.soltefen.samui.rest.model.LineItem lineItem;

	public LineItem$$Parcelable(com.soltefen.samui.rest.model.LineItem lineItem) {
		this.lineItem = lineItem;
	}

	public com.soltefen.samui.rest.model.LineItem getParcel() {
		return lineItem;
	}

	@Override
	public void writeToParcel(android.os.Parcel parcel, int flags) {
		if (lineItem == null) {
			parcel.writeInt(-1);
		} else {
			parcel.writeInt(1);
			writeLineItem(lineItem, parcel, flags);
		}
	}

	private void writeLineItem(com.soltefen.samui.rest.model.LineItem lineItem, android.os.Parcel parcel, int flags) {
		parcel.writeString(lineItem.total);
		parcel.writeLong(lineItem.id);
		parcel.writeLong(lineItem.customizable_id);
		parcel.writeString(lineItem.price);
		parcel.writeString(lineItem.cover_url);
		parcel.writeInt(lineItem.variant_id);
		parcel.writeInt(lineItem.quantity);
		parcel.writeLong(lineItem.order_id);
		// The variant is written after order_id and before ready, and readLineItem reads it in
		// that same slot; moving either line alone misaligns ready, customizable_type and
		// currency.
		if (lineItem.variant == null) {
			parcel.writeInt(-1);
		} else {
			parcel.writeInt(1);
			writeVariant(lineItem.variant, parcel, flags);
		}
		// ready becomes int 1 or 0, and only 1 reads back as true.
		parcel.writeInt(lineItem.ready ? 1 : 0);
		parcel.writeString(lineItem.customizable_type);
		parcel.writeString(lineItem.currency);
	}

	private void writeVariant(com.soltefen.samui.rest.model.Variant variant, android.os.Parcel parcel, int flags) {
		parcel.writeInt(variant.id);
		parcel.writeString(variant.price);
		parcel.writeInt(variant.product_id);
		parcel.writeString(variant.description);
		parcel.writeString(variant.name);
		// A null array is written as length -1, which readVariant tells apart from an empty array
		// written as 0; for example, two images write 2 and then two strings.
		if (variant.images == null) {
			parcel.writeInt(-1);
		} else {
			parcel.writeInt(variant.images.length);
			for (String image : variant.images) {
				parcel.writeString(image);
			}
		}
		if (variant.supplier_config == null) {
			parcel.writeInt(-1);
		} else {
			parcel.writeInt(1);
			writeSupplierConfig(variant.supplier_config, parcel, flags);
		}
	}

	/**
	 * SupplierConfig carries only its code string across the parcel.
	 */
	private void writeSupplierConfig(com.soltefen.samui.rest.model.SupplierConfig supplierConfig, android.os.Parcel parcel, int flags) {
		parcel.writeString(supplierConfig.code);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<LineItem$$Parcelable> CREATOR = new Creator<LineItem$$Parcelable>() {


		@Override
		public com.soltefen.samui.rest.model.LineItem$$Parcelable createFromParcel(Parcel parcel) {
			return new LineItem$$Parcelable(parcel);
		}

		@Override
		public com.soltefen.samui.rest.model.LineItem$$Parcelable[] newArray(int size) {
			return new LineItem$$Parcelable[size];
		}
	};

	public LineItem$$Parcelable(Parcel parcel) {
		com.soltefen.samui.rest.model.LineItem lineItem;
		if (parcel.readInt() == -1) {
			lineItem = null;
		} else {
			lineItem = readLineItem(parcel);
		}
		this.lineItem = lineItem;
	}

	private com.soltefen.samui.rest.model.LineItem readLineItem(android.os.Parcel parcel) {
		com.soltefen.samui.rest.model.LineItem lineItem = new com.soltefen.samui.rest.model.LineItem();
		lineItem.total = parcel.readString();
		lineItem.id = parcel.readLong();
		lineItem.customizable_id = parcel.readLong();
		lineItem.price = parcel.readString();
		lineItem.cover_url = parcel.readString();
		lineItem.variant_id = parcel.readInt();
		lineItem.quantity = parcel.readInt();
		lineItem.order_id = parcel.readLong();
		// Inline form of the marker check: -1 means no variant, any other value means a full
		// Variant block follows.
		lineItem.variant = (parcel.readInt() == -1) ? null : readVariant(parcel);
		lineItem.ready = parcel.readInt() == 1;
		lineItem.customizable_type = parcel.readString();
		lineItem.currency = parcel.readString();
		return lineItem;
	}

	private com.soltefen.samui.rest.model.Variant readVariant(android.os.Parcel parcel) {
		com.soltefen.samui.rest.model.Variant variant = new com.soltefen.samui.rest.model.Variant();
		variant.id = parcel.readInt();
		variant.price = parcel.readString();
		variant.product_id = parcel.readInt();
		variant.description = parcel.readString();
		variant.name = parcel.readString();
		{
			int length = parcel.readInt();
			String[] images;
			// Any negative length yields null while 0 gives an empty array, so null and empty each
			// survive the round trip as written.
			if (length < 0) {
				images = null;
			} else {
				images = new String[length];
				for (int i = 0; i < images.length; i++) {
					images[i] = parcel.readString();
				}
			}
			variant.images = images;
		}
		// Read last because writeVariant writes the supplier config after the images.
		variant.supplier_config = (parcel.readInt() == -1) ? null : readSupplierConfig(parcel);
		return variant;
	}

	private com.soltefen.samui.rest.model.SupplierConfig readSupplierConfig(android.os.Parcel parcel) {
		com.soltefen.samui.rest.model.SupplierConfig supplierConfig = new com.soltefen.samui.rest.model.SupplierConfig();
		supplierConfig.code = parcel.readString();
		return supplierConfig;
	}
}
