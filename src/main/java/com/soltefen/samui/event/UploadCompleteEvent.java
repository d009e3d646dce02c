/*
 * Holds just the order and line item ids, with no path or key.
 */
package com.soltefen.samui.event;

public class UploadCompleteEvent {

    public long orderId;
    public long lineItemId;


    public UploadCompleteEvent(long orderId, long lineItemId) {
        this.orderId = orderId;
        this.lineItemId = lineItemId;
    }
}
