/*
 * Holds one string field, pdfs, with no logic of its own.
 */
package com.soltefen.samui.rest.model;

public class Paths {
    public String pdfs;
}
