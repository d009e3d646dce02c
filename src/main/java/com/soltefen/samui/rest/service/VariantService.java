/*
 * Retrofit lookups used when configuring a product: album templates filtered by a product_id
 * query, one variant by id, and the list of shipping methods.
 */
package com.soltefen.samui.rest.service;

import com.soltefen.samui.rest.model.AlbumTemplates;
import com.soltefen.samui.rest.model.Express;
import com.soltefen.samui.rest.model.Variant;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface VariantService {
    @GET("/work_templates")
    void getAlbumTemplates(@Query("product_id") int productId, Callback<AlbumTemplates> callback);

    @GET("/variants/{id}")
    void getVariant(@Path("id") int id, Callback<Variant> callback);

    @GET("/shipping_methods")
    void getExpresses(Callback<Express[]> callback);
}
