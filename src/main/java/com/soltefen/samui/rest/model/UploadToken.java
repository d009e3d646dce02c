/*
 * Mutable holder for upload token data: two long time values, a token, paths, a bucket and a
 * service string.
 */
package com.soltefen.samui.rest.model;

public class UploadToken {
    public long expires_in;
    public String uptoken;
    public Paths paths;
    public String bucket;
    public long expiration;
    public String service;

    public UploadToken() {
    }
}
