/*
 * Carries a single int id, final so it cannot change.
 */
package com.soltefen.samui.event;

public class SelectProductEvent {
    public final int id;

    public SelectProductEvent(int id) {
        this.id = id;
    }
}
