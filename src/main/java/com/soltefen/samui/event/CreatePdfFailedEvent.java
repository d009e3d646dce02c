/*
 * Groups the order id, line item id and an int failure reason code into one value object.
 */
package com.soltefen.samui.event;

public class CreatePdfFailedEvent {
    public long orderId;
    public long lineItemId;
    public int failedReason;

    public CreatePdfFailedEvent(long orderId, long lineItemId, int failedReason) {
        this.orderId = orderId;
        this.lineItemId = lineItemId;
        this.failedReason = failedReason;
    }
}
