/*
 * Region with a name and integer code, marked for Parceler wrapping.
 */
package com.soltefen.samui.rest.model;

import org.parceler.Parcel;

@Parcel
public class Area {
  public String name;
    public int code;

}
