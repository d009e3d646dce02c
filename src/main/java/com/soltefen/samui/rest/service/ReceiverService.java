/*
 * Retrofit endpoints that manage the user's delivery addresses: list, mark one as default, add,
 * update and delete, all answered asynchronously.
 */
package com.soltefen.samui.rest.service;

import com.soltefen.samui.rest.model.Receiver;
import com.soltefen.samui.rest.model.ReceiverWrapper;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface ReceiverService {
    @GET("/addresses")
    void getReceivers(Callback<Receiver[]> callback);

    /**
     * The replies to default and delete come back as raw Response, with no decoded model.
     */
    @POST("/addresses/{id}/default")
    void setPrimaryReceiver(@Path("id") int id, Callback<Response> callback);

    /**
     * Add and update send the address inside a ReceiverWrapper but get a bare Receiver back.
     */
    @POST("/addresses")
    void addReceiver(@Body ReceiverWrapper receiver, Callback<Receiver> callback);

    @PUT("/addresses/{id}")
    void updateReceiver(@Path("id") int id, @Body ReceiverWrapper receiver, Callback<Receiver> callback);

    @DELETE("/addresses/{id}")
    void deleteReceiver(@Path("id") int id, Callback<Response> callback);
}
