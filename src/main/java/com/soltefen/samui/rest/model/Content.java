/*
 * Chat entry with role, detail text and a long time, plus constants TIME_NOW as -1 and the role
 * strings "user" and "admin".
 */
package com.soltefen.samui.rest.model;

public class Content {
    public static final long TIME_NOW = -1;

    public static final String ROLE_USER = "user";
    public static final String ROLE_ADMIN = "admin";

    public String role;
    public String detail;
    public long time;
}
