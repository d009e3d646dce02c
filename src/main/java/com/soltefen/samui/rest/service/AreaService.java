/*
 * Retrofit endpoints for a three-level address lookup: provinces, then cities of a province id,
 * then districts of a city id, each answered asynchronously as Locations.
 */
package com.soltefen.samui.rest.service;

import com.soltefen.samui.rest.model.Locations;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface AreaService {
    @GET("/areas/cn/provinces")
    void getProvinces(Callback<Locations> callback);

    @GET("/areas/cn/provinces/{id}")
    void getCities(@Path("id") int id, Callback<Locations> callback);

    @GET("/areas/cn/cities/{id}")
    void getDistricts(@Path("id") int id, Callback<Locations> callback);
}
