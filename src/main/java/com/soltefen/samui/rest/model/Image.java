/*
 * Image description with a source string src plus width and height.
 */
package com.soltefen.samui.rest.model;

public class Image {
    public int height;
    public String src;
    public int width;
}
