/*
 * Groups order id, line item id and a string key into one object with public mutable fields.
 */
package com.soltefen.samui.event;

public class UploadCanceledEvent {

    public long orderId;
    public long lineItemId;
    public String key;

    public UploadCanceledEvent(long orderId, long lineItemId, String key) {
        this.orderId = orderId;
        this.lineItemId = lineItemId;
        this.key = key;
    }
}
