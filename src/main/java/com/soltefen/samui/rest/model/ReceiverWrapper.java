/*
 * Nests one Receiver under the field address; the constructor stores the given reference as it is.
 */
package com.soltefen.samui.rest.model;

public class ReceiverWrapper {
    public Receiver address;

    public ReceiverWrapper(Receiver r) {
        address = r;
    }
}
