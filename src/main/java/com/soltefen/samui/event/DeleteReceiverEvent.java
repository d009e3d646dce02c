/*
 * Holds the given Receiver reference itself in a public, reassignable field.
 */
package com.soltefen.samui.event;

import com.soltefen.samui.rest.model.Receiver;

public class DeleteReceiverEvent {

    public Receiver receiver;

    public DeleteReceiverEvent(Receiver receiver) {
        this.receiver = receiver;
    }
}
