/*
 * Mutable holder of a single code string.
 */
package com.soltefen.samui.rest.model;

public class SupplierConfig {

    public String code;

    public SupplierConfig() {
    }
}
