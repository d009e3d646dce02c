/*
 * Plain data holder for a product's integer id, name and Image.
 */
package com.soltefen.samui.rest.model;

public class Product {
    public int id;
    public String name;
    public Image image;
}
