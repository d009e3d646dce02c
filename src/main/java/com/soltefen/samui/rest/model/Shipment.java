/*
 * Plain mutable holder for a shipment's id, tracking details, shipping company and receiver
 * fields.
 */
package com.soltefen.samui.rest.model;

public class Shipment {

    public long id;
    public TrackingDetail[] tracking_details;
    public String shipping_company;
    public String receiver_full_address;
    public String receiver_phone;
    public String receiver_name;

    public Shipment() {
    }
}
