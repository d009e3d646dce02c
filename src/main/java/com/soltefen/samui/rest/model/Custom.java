/*
 * Wrapper whose only field holds a Params object.
 */
package com.soltefen.samui.rest.model;

public class Custom {
    public Params params;
}
