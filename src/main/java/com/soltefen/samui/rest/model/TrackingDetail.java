/*
 * Mutable holder of three string fields for one tracking entry.
 */
package com.soltefen.samui.rest.model;

public class TrackingDetail {
    public String time;
    public String context;
    public String ftime;

    public TrackingDetail() {
    }
}
