/*
 * Pairs a file path with its MD5 string, both set by the constructor.
 */
package com.soltefen.samui.rest.model;

public class Asset {
    public String path;
    public String md5;

    public Asset(String path, String md5) {
        this.path = path;
        this.md5 = md5;
    }
}
