/*
 * Holds a position as x and y plus a zoom factor, all floats.
 */
package com.soltefen.samui.model;

public class PosHolder {
    public float x;
    public float y;
    public float zoom;
}
