/*
 * Pairs a progress count with its maximum, both as plain ints.
 */
package com.soltefen.samui.event;

public class CreatePdfProgressEvent {

    public int progress;
    public int max;

    public CreatePdfProgressEvent(int progress, int max) {
        this.progress = progress;
        this.max = max;
    }
}
