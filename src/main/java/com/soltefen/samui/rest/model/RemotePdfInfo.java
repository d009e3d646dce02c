/*
 * Holds an array of Asset values in the assets field, and nothing else.
 */
package com.soltefen.samui.rest.model;

public class RemotePdfInfo {
    public Asset[] assets;
}
