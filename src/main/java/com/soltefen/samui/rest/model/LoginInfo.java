/*
 * Pairs a User with an auth_token string.
 */
package com.soltefen.samui.rest.model;

public class LoginInfo {
    public User user;
    public String auth_token;
}
