/*
 * Holds the Receiver passed in; unlike SelectLocationEvent, the field is reassignable.
 */
package com.soltefen.samui.event;

import com.soltefen.samui.rest.model.Receiver;

public class SelectReceiverEvent {
    public Receiver receiver;

    public SelectReceiverEvent(Receiver receiver) {
        this.receiver =receiver;
    }
}
