/*
 * Mutable holder of a user's id, email, name, active flag, picture and device id.
 */
package com.soltefen.samui.rest.model;

public class User {
    public long id;
    public String email;
    public String name;
    public boolean active;
    public String profile_picture;
    public String device_id;

    public User() {
    }
}
