/*
 * Bundles order and line item ids with two path strings, set once by the constructor but left
 * public and mutable.
 */
package com.soltefen.samui.event;

public class CreatePdfSucceedEvent {

    public long orderId;

    public long lineItemId;

    public String pdfPath;

    public String pdfCoverPath;


    public CreatePdfSucceedEvent(long orderId, long lineItemId, String pdfPath, String pdfCoverPath) {
        this.orderId = orderId;
        this.lineItemId = lineItemId;
        this.pdfPath = pdfPath;
        this.pdfCoverPath = pdfCoverPath;

    }
}
