/*
 * Carries one integer variant id and nothing else.
 */
package com.soltefen.samui.rest.model;

public class ProductConfig {
    public int variant_id;
}
