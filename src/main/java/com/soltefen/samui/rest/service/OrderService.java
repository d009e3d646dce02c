/*
 * Retrofit endpoints for orders: listing by type, fetching, creating from shipments, cancelling,
 * requesting payment parameters and registering uploaded PDF assets on a line item. Every method
 * but getAlipayParams is asynchronous and reports through its Callback.
 */
package com.soltefen.samui.rest.service;

import com.soltefen.samui.rest.model.AlipayParams;
import com.soltefen.samui.rest.model.Order;
import com.soltefen.samui.rest.model.RemotePdfInfo;
import com.soltefen.samui.rest.model.SimpleShipments;
import com.soltefen.samui.rest.model.WeiPayParams;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface OrderService {
    @GET("/orders")
    void getOrders(@Query("type") String type, Callback<Order[]> callback);

    @GET("/orders/{id}")
    void getOrder(@Path("id") long id, Callback<Order> callback);

    @POST("/orders")
    void createOrder(@Body SimpleShipments shipments, Callback<Order> callback);

    @POST("/orders/{id}/cancel")
    void cancelOrder(@Path("id") long id, Callback<Order> callback);

    /**
     * Shares its URL and pay_type form field with getAlipayParams; this one answers through the
     * callback with WeiPayParams.
     */
    @FormUrlEncoded
    @POST("/orders/{id}/payment")
    void getWeiPayParams(
            @Field("pay_type") String type,
            @Path("id") long id,
            final Callback<WeiPayParams> callback
    );

    /**
     * Synchronous: blocks the calling thread and throws RetrofitError on failure, so it must be
     * called off the main thread.
     */
    @FormUrlEncoded
    @POST("/orders/{id}/payment")
    AlipayParams getAlipayParams(
            @Field("pay_type")String type,
            @Path("id") long id
    );

    /**
     * Keyed by line item id, not order id; the body lists the remote assets.
     */
    @POST("/line_items/{id}/asset")
    void setPdfPath(@Path("id") long lineItemId, @Body RemotePdfInfo info, Callback<Response> callback);
}
