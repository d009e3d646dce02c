/*
 * Stores the passed Receiver reference in one public, reassignable field.
 */
package com.soltefen.samui.event;

import com.soltefen.samui.rest.model.Receiver;

/* 编辑收件人*/
public class EditReceiverEvent {

    public Receiver receiver;

    public EditReceiverEvent(Receiver receiver) {
        this.receiver = receiver;
    }

}
