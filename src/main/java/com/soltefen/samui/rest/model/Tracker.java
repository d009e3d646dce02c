/*
 * Mutable holder of a tracker id and a supplier order id string.
 */
package com.soltefen.samui.rest.model;

public class Tracker {
    public long id;
    public String supplier_order_id;

    public Tracker() {
    }
}
