/*
 * Retrofit endpoints for the product catalogue: the list, one product's detail, and a make request
 * whose raw Response is handed back without conversion.
 */
package com.soltefen.samui.rest.service;

import com.soltefen.samui.rest.model.Product;
import com.soltefen.samui.rest.model.ProductDetail;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

public interface ProductService {
    @GET("/products")
    void products(Callback<Product[]> callback);

    @GET("/products/{id}")
    void product(@Path("id") int id, Callback<ProductDetail> callback);

    @GET("/products/{id}/make")
    void makeProduct(@Path("id") int id, Callback<Response> callback);
}
