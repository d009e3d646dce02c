/*
 * Plain data holder for a name, an id, an Image array and a ProductConfig.
 */
package com.soltefen.samui.rest.model;

public class ProductDetail {
    public String name;
    public Image[] images;
    public ProductConfig config;
    public int id;
}
