/*
 * Carries one int position, stored as given without range checks.
 */
package com.soltefen.samui.event;

public class SelectRecyclerViewItemEvent {

    public int position;

    public SelectRecyclerViewItemEvent(int position) {
        this.position = position;
    }
}
