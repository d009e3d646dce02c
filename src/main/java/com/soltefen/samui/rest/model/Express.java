/*
 * Record with a name, code, integer id and float price.
 */
package com.soltefen.samui.rest.model;

public class Express {
    public String name;
    public String code;
    public int id;
    public float price;
}
