/*
 * Groups an array of Area entries under a type string.
 */
package com.soltefen.samui.rest.model;

public class Locations {
  public String type;
  public Area[] areas;
}
