/*
 * Carries one Area in a final field, fixed once constructed.
 */
package com.soltefen.samui.event;

import com.soltefen.samui.rest.model.Area;

/*
选择收件人地址
 */
public class SelectLocationEvent {
    public final Area area;

    public SelectLocationEvent(Area area) {
        this.area = area;
    }
}
