/*
 * Plain address record. Its two helpers concatenate the province, city and district names, adding
 * the street address for the full form, with no separator between the parts.
 */
package com.soltefen.samui.rest.model;

public class Receiver {
    public int id;
    public String phone;
    public String city_name;
    public String address;
    public int province;
    public String province_name;
    public int city;
    public int district;
    public String district_name;
    public boolean primary;
    public String receiver_name;
    /**
     * Defaults to "CN" for instances built with new; unparceling overwrites it with the written
     * value.
     */
    public String country = "CN";

    public String fullAddress() {
        return province_name + city_name + district_name + address;
    }

    public String location() {
        return province_name + city_name + district_name;
    }
}
