/*
 * Combines order and line item ids with a path, a key and a double percent; the constructor
 * applies no range check to percent.
 */
package com.soltefen.samui.event;

public class UploadProgressEvent {

    public long orderId;
    public long lineItemId;


    public String path;
    public String key;

    public double percent;

    public UploadProgressEvent(long orderId, long lineItemId, String path, String key, double percent) {
        this.orderId = orderId;
        this.lineItemId = lineItemId;
        this.path = path;
        this.key = key;
        this.percent = percent;

    }
}
