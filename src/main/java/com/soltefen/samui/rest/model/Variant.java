/*
 * Mutable holder of a product variant's ids, price, text fields, image list and supplier config.
 */
package com.soltefen.samui.rest.model;

public class Variant {

    public int id;
    public String price;
    public int product_id;
    public String description;
    public String name;
    public String[] images;
    public SupplierConfig supplier_config;

    public Variant() {
    }
}
