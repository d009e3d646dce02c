/*
 * Holds a single long id; there are no other fields or behaviour.
 */
package com.soltefen.samui.rest.model;

public class Params {
    public long id;
}
