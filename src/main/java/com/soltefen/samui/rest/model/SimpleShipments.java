/*
 * Wraps an array of SimpleShipment entries; the array starts null.
 */
package com.soltefen.samui.rest.model;

public class SimpleShipments {

    public SimpleShipment[] shipments;

    public SimpleShipments() {
    }
}
