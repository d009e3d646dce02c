/*
 * Plain mutable order record with only public fields. Totals and timestamps are typed String, ids
 * are long, and it nests a Shipment, a Tracker and a LineItem array. Order$$Parcelable reads and
 * writes each field by hand, so a new field must be added there too.
 */
package com.soltefen.samui.rest.model;

public class Order {
    public long id;
    public String mark_status;
    public String completed_at;
    public String mark_content;
    public String exchange_rate;
    public String payment_total;
    public String currency;
    public String mark_user;
    public String number;
    public String total;
    public String shipping_total;
    public String paid_at;
    public long user_id;
    public String discount_total;
    public String updated_at;
    public String description;
    public boolean allow_canceling;
    public boolean active;
    public String marked_at;
    public String created_at;
    public String remark;
    public String state;
    public Shipment shipment;
    public Tracker tracker;
    public String item_total;
    public LineItem[] line_items;
}
