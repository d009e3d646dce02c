/*
 * Mutable holder of address, customizable and variant ids plus a quantity.
 */
package com.soltefen.samui.rest.model;

public class SimpleShipment {

    public int address_id;
    public int customizable_id = 0;
    public int variant_id;
    public int quantity;

    public SimpleShipment() {
    }
}
