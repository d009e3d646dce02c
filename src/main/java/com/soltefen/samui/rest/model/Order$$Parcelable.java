/*
 * Lets an Order, with its nested Shipment, Tracker, LineItem, Variant, SupplierConfig and
 * TrackingDetail objects, travel through an Android Parcel by wrapping it as a Parcelable and a
 * Parceler ParcelWrapper. writeToParcel writes a presence flag and then walks the object graph
 * through one private write method per type. The Parcel constructor, reached via CREATOR, reads
 * the same sequence back through matching read methods that build fresh objects. A Parcel has no
 * field names, so each read method must consume values in exactly the order and types its write
 * twin produced. Nullable objects carry a -1 or 1 flag, arrays carry a length or -1, and booleans
 * are stored as 1 or 0.
 */
package com.soltefen.samui.rest.model;

public class Order$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<com.soltefen.samui.rest.model.Order>
{

    /**
     * The wrapped Order. It may be null, in which case writeToParcel emits only -1 and the reader
     * restores null.
     */
    private com.soltefen.samui.rest.model.Order order;
    /**
     * Android finds the Parcelable factory through a public static field with exactly this name,
     * so renaming it stops instances being rebuilt from a Parcel.
     */
    public static final Creator$$3 CREATOR = new Creator$$3();

    // A leading -1 marks a null value, 1 a present one.
    public Order$$Parcelable(android.os.Parcel parcel) {
        super();
        order = ((parcel.readInt()==-1)?null:readcom_soltefen_samui_rest_model_Order(parcel));
    }

    /**
     * Keeps the caller's Order reference as it is, so any changes made to that object before
     * writeToParcel runs are what gets written.
     */
    public Order$$Parcelable(com.soltefen.samui.rest.model.Order order) {
        this.order = order;
    }

    /**
     * Mirrors writecom_soltefen_samui_rest_model_LineItem field by field: longs, strings and ints
     * in that sequence, then the flagged Variant, the ready flag and two strings.
     */
    private com.soltefen.samui.rest.model.LineItem readcom_soltefen_samui_rest_model_LineItem(android.os.Parcel parcel) {
        com.soltefen.samui.rest.model.LineItem lineItem = new com.soltefen.samui.rest.model.LineItem();
        lineItem.total = parcel.readString();
        lineItem.id = parcel.readLong();
        lineItem.customizable_id = parcel.readLong();
        lineItem.price = parcel.readString();
        lineItem.cover_url = parcel.readString();
        lineItem.variant_id = parcel.readInt();
        lineItem.quantity = parcel.readInt();
        lineItem.order_id = parcel.readLong();
        // Any flag other than -1 counts as present, so the Variant body is read right after it.
        lineItem.variant = ((parcel.readInt()==-1)?null:readcom_soltefen_samui_rest_model_Variant(parcel));
        // Only the value 1 reads as true; the writer emits 1 or 0.
        lineItem.ready = (parcel.readInt()==1);
        lineItem.customizable_type = parcel.readString();
        lineItem.currency = parcel.readString();
        return lineItem;
    }

    /**
     * Must consume values in the same sequence and types as the Order writer. Reading a long where
     * a string was written, or skipping one call, shifts every later field onto the wrong data.
     */
    private com.soltefen.samui.rest.model.Order readcom_soltefen_samui_rest_model_Order(android.os.Parcel parcel) {
        com.soltefen.samui.rest.model.Order order = new com.soltefen.samui.rest.model.Order();
        order.total = parcel.readString();
        order.mark_content = parcel.readString();
        order.remark = parcel.readString();
        order.marked_at = parcel.readString();
        // Shipment and tracker each sit behind a -1 or 1 flag; on -1 no body follows and the field
        // stays null.
        order.shipment = ((parcel.readInt()==-1)?null:readcom_soltefen_samui_rest_model_Shipment(parcel));
        order.state = parcel.readString();
        order.mark_status = parcel.readString();
        order.shipping_total = parcel.readString();
        order.currency = parcel.readString();
        order.id = parcel.readLong();
        order.description = parcel.readString();
        order.created_at = parcel.readString();
        order.user_id = parcel.readLong();
        order.tracker = ((parcel.readInt()==-1)?null:readcom_soltefen_samui_rest_model_Tracker(parcel));
        order.item_total = parcel.readString();
        // The count decides the array: -1 leaves line_items null, 0 yields an empty array rather
        // than null, and a positive count is followed by one flag and an optional body per slot.
        // For example, count 2, then 1 with a LineItem, then -1 gives a two-slot array whose
        // second slot is null.
        int lineItemCount = parcel.readInt();
        com.soltefen.samui.rest.model.LineItem[] lineItems = null;
        if (lineItemCount >= 0) {
            lineItems = new com.soltefen.samui.rest.model.LineItem[lineItemCount];
            int i = 0;
            while (i<lineItemCount) {
                lineItems[i] = ((parcel.readInt()==-1)?null:readcom_soltefen_samui_rest_model_LineItem(parcel));
                i++;
            }
        }
        order.line_items = lineItems;
        order.exchange_rate = parcel.readString();
        order.payment_total = parcel.readString();
        order.completed_at = parcel.readString();
        order.mark_user = parcel.readString();
        order.number = parcel.readString();
        order.paid_at = parcel.readString();
        order.discount_total = parcel.readString();
        order.updated_at = parcel.readString();
        // The two booleans are the last two ints written, 1 for true and 0 for false.
        order.allow_canceling = (parcel.readInt()==1);
        order.active = (parcel.readInt()==1);
        return order;
    }

    /**
     * Reads the Shipment id, then tracking details in the same count-and-flag layout used for line
     * items, then four receiver and shipping strings.
     */
    private com.soltefen.samui.rest.model.Shipment readcom_soltefen_samui_rest_model_Shipment(android.os.Parcel parcel) {
        com.soltefen.samui.rest.model.Shipment shipment = new com.soltefen.samui.rest.model.Shipment();
        shipment.id = parcel.readLong();
        int detailCount = parcel.readInt();
        com.soltefen.samui.rest.model.TrackingDetail[] trackingDetails = null;
        if (detailCount >= 0) {
            trackingDetails = new com.soltefen.samui.rest.model.TrackingDetail[detailCount];
            int i = 0;
            while (i<detailCount) {
                trackingDetails[i] = ((parcel.readInt()==-1)?null:readcom_soltefen_samui_rest_model_TrackingDetail(parcel));
                i++;
            }
        }
        shipment.tracking_details = trackingDetails;
        shipment.shipping_company = parcel.readString();
        shipment.receiver_full_address = parcel.readString();
        shipment.receiver_phone = parcel.readString();
        shipment.receiver_name = parcel.readString();
        return shipment;
    }

    /**
     * Three strings with no nested objects, read in writer order.
     */
    private com.soltefen.samui.rest.model.TrackingDetail readcom_soltefen_samui_rest_model_TrackingDetail(android.os.Parcel parcel) {
        com.soltefen.samui.rest.model.TrackingDetail trackingDetail = new com.soltefen.samui.rest.model.TrackingDetail();
        trackingDetail.time = parcel.readString();
        trackingDetail.context = parcel.readString();
        trackingDetail.ftime = parcel.readString();
        return trackingDetail;
    }

    /**
     * A long id followed by one string.
     */
    private com.soltefen.samui.rest.model.Tracker readcom_soltefen_samui_rest_model_Tracker(android.os.Parcel parcel) {
        com.soltefen.samui.rest.model.Tracker tracker = new com.soltefen.samui.rest.model.Tracker();
        tracker.id = parcel.readLong();
        tracker.supplier_order_id = parcel.readString();
        return tracker;
    }

    /**
     * Images use a plain length prefix without per-element flags, since each slot is a readString
     * result that may itself be null.
     */
    private com.soltefen.samui.rest.model.Variant readcom_soltefen_samui_rest_model_Variant(android.os.Parcel parcel) {
        com.soltefen.samui.rest.model.Variant variant = new com.soltefen.samui.rest.model.Variant();
        variant.id = parcel.readInt();
        variant.price = parcel.readString();
        variant.product_id = parcel.readInt();
        variant.description = parcel.readString();
        variant.name = parcel.readString();
        int imageCount = parcel.readInt();
        java.lang.String[] images = null;
        if (imageCount >= 0) {
            images = new java.lang.String[imageCount];
            int i = 0;
            while (i<imageCount) {
                images[i] = parcel.readString();
                i++;
            }
        }
        variant.images = images;
        // SupplierConfig is flagged like the other nested objects and holds one string.
        variant.supplier_config = ((parcel.readInt()==-1)?null:readcom_soltefen_samui_rest_model_SupplierConfig(parcel));
        return variant;
    }

    private com.soltefen.samui.rest.model.SupplierConfig readcom_soltefen_samui_rest_model_SupplierConfig(android.os.Parcel parcel) {
        com.soltefen.samui.rest.model.SupplierConfig supplierConfig = new com.soltefen.samui.rest.model.SupplierConfig();
        supplierConfig.code = parcel.readString();
        return supplierConfig;
    }

    /**
     * Returns 0 because none of the written values are file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the wrapped Order, or null when null was wrapped or read back.
     */
    public com.soltefen.samui.rest.model.Order getParcel() {
        return order;
    }

    /**
     * The leading flag lets the Parcel constructor restore a null Order without reading any
     * further values.
     */
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        if (order == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writecom_soltefen_samui_rest_model_Order(order, parcel, flags);
        }
    }

    /**
     * The write order here is the contract the LineItem reader depends on; add or move a field in
     * both places together.
     */
    private void writecom_soltefen_samui_rest_model_LineItem(com.soltefen.samui.rest.model.LineItem lineItem, android.os.Parcel parcel, int flags) {
        parcel.writeString(lineItem.total);
        parcel.writeLong(lineItem.id);
        parcel.writeLong(lineItem.customizable_id);
        parcel.writeString(lineItem.price);
        parcel.writeString(lineItem.cover_url);
        parcel.writeInt(lineItem.variant_id);
        parcel.writeInt(lineItem.quantity);
        parcel.writeLong(lineItem.order_id);
        // A null variant writes just -1; otherwise it writes 1 and then the Variant body, nested
        // in the same stream.
        if (lineItem.variant == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writecom_soltefen_samui_rest_model_Variant(lineItem.variant, parcel, flags);
        }
        // Stored as int 1 or 0.
        parcel.writeInt(lineItem.ready ? 1: 0);
        parcel.writeString(lineItem.customizable_type);
        parcel.writeString(lineItem.currency);
    }

    /**
     * Any change here must be matched in readcom_soltefen_samui_rest_model_Order at the same
     * position.
     */
    private void writecom_soltefen_samui_rest_model_Order(com.soltefen.samui.rest.model.Order order, android.os.Parcel parcel, int flags) {
        parcel.writeString(order.total);
        parcel.writeString(order.mark_content);
        parcel.writeString(order.remark);
        parcel.writeString(order.marked_at);
        // The flag comes first so the reader knows whether a Shipment body follows.
        if (order.shipment == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writecom_soltefen_samui_rest_model_Shipment(order.shipment, parcel, flags);
        }
        parcel.writeString(order.state);
        parcel.writeString(order.mark_status);
        parcel.writeString(order.shipping_total);
        parcel.writeString(order.currency);
        parcel.writeLong(order.id);
        parcel.writeString(order.description);
        parcel.writeString(order.created_at);
        parcel.writeLong(order.user_id);
        if (order.tracker == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writecom_soltefen_samui_rest_model_Tracker(order.tracker, parcel, flags);
        }
        parcel.writeString(order.item_total);
        // A null array writes -1. Otherwise it writes the length, then for each element either -1
        // for null or 1 plus the LineItem body. An empty array writes 0 and nothing more.
        if (order.line_items == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(order.line_items.length);
            int i = 0;
            while (i<order.line_items.length) {
                if (order.line_items[i] == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    writecom_soltefen_samui_rest_model_LineItem(order.line_items[i], parcel, flags);
                }
                i++;
            }
        }
        parcel.writeString(order.exchange_rate);
        parcel.writeString(order.payment_total);
        parcel.writeString(order.completed_at);
        parcel.writeString(order.mark_user);
        parcel.writeString(order.number);
        parcel.writeString(order.paid_at);
        parcel.writeString(order.discount_total);
        parcel.writeString(order.updated_at);
        parcel.writeInt(order.allow_canceling ? 1: 0);
        parcel.writeInt(order.active ? 1: 0);
    }

    /**
     * The tracking_details array is encoded like line_items: the length or -1, then a flag and an
     * optional body per element.
     */
    private void writecom_soltefen_samui_rest_model_Shipment(com.soltefen.samui.rest.model.Shipment shipment, android.os.Parcel parcel, int flags) {
        parcel.writeLong(shipment.id);
        if (shipment.tracking_details == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(shipment.tracking_details.length);
            int i = 0;
            while (i<shipment.tracking_details.length) {
                if (shipment.tracking_details[i] == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    writecom_soltefen_samui_rest_model_TrackingDetail(shipment.tracking_details[i], parcel, flags);
                }
                i++;
            }
        }
        parcel.writeString(shipment.shipping_company);
        parcel.writeString(shipment.receiver_full_address);
        parcel.writeString(shipment.receiver_phone);
        parcel.writeString(shipment.receiver_name);
    }

    private void writecom_soltefen_samui_rest_model_TrackingDetail(com.soltefen.samui.rest.model.TrackingDetail trackingDetail, android.os.Parcel parcel, int flags) {
        parcel.writeString(trackingDetail.time);
        parcel.writeString(trackingDetail.context);
        parcel.writeString(trackingDetail.ftime);
    }

    private void writecom_soltefen_samui_rest_model_Tracker(com.soltefen.samui.rest.model.Tracker tracker, android.os.Parcel parcel, int flags) {
        parcel.writeLong(tracker.id);
        parcel.writeString(tracker.supplier_order_id);
    }

    private void writecom_soltefen_samui_rest_model_Variant(com.soltefen.samui.rest.model.Variant variant, android.os.Parcel parcel, int flags) {
        parcel.writeInt(variant.id);
        parcel.writeString(variant.price);
        parcel.writeInt(variant.product_id);
        parcel.writeString(variant.description);
        parcel.writeString(variant.name);
        // Images carry no per-element flag because writeString stores nulls itself, so the length
        // followed by each string is enough.
        if (variant.images == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(variant.images.length);
            int i = 0;
            while (i<variant.images.length) {
                parcel.writeString(variant.images[i]);
                i++;
            }
        }
        // Flagged like every other nested object, so a missing SupplierConfig reads back as null.
        if (variant.supplier_config == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writecom_soltefen_samui_rest_model_SupplierConfig(variant.supplier_config, parcel, flags);
        }
    }

    private void writecom_soltefen_samui_rest_model_SupplierConfig(com.soltefen.samui.rest.model.SupplierConfig supplierConfig, android.os.Parcel parcel, int flags) {
        parcel.writeString(supplierConfig.code);
    }

    /**
     * Factory registered through CREATOR; each call builds a new wrapper by running the Parcel
     * constructor.
     */
    private static final class Creator$$3 implements android.os.Parcelable.Creator<com.soltefen.samui.rest.model.Order$$Parcelable> {

        public com.soltefen.samui.rest.model.Order$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.soltefen.samui.rest.model.Order$$Parcelable(parcel);
        }

        /**
         * Returns a wrapper array of the given size with all slots null; nothing is read from any
         * Parcel.
         */
        public com.soltefen.samui.rest.model.Order$$Parcelable[] newArray(int size) {
            return new com.soltefen.samui.rest.model.Order$$Parcelable[size];
        }
    }

}
