/*
 * Order line record with total and price as strings, ids, quantity, a ready flag and an embedded
 * Variant, marked for Parceler wrapping.
 */
package com.soltefen.samui.rest.model;

import org.parceler.Parcel;

@Parcel
public class LineItem {
    public String total;
    public long id;
    public long customizable_id;
    public String price;
    public String cover_url;
    public int variant_id;
    public int quantity;
    public long order_id;
    public Variant variant;
    public boolean ready;
    public String customizable_type;
    public String currency;
}
