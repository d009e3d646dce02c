/*
 * Retrofit endpoints for the device user's session and messages: login by device id,
 * notifications, feedback threads and the storage upload token.
 */
package com.soltefen.samui.rest.service;

import com.soltefen.samui.rest.model.ChatHistory;
import com.soltefen.samui.rest.model.Feedbacks;
import com.soltefen.samui.rest.model.LoginInfo;
import com.soltefen.samui.rest.model.Notification;
import com.soltefen.samui.rest.model.UploadToken;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface UserService {
    /**
     * Posts only the device id as a form field; LoginInfo comes back through the callback.
     */
    @FormUrlEncoded
    @POST("/users")
    void login(
            @Field("device_id") String deviceId,
            Callback<LoginInfo> callback
    );

    @GET("/notifications")
    void getNotifications(Callback<Notification[]> callback);

    @PUT("/notifications/clear")
    void clearNotifications(Callback<Response> callback);

    /**
     * Synchronous, unlike the rest: blocks and throws RetrofitError on failure, so it must run on
     * a background thread.
     */
    @GET("/storages/token")
    UploadToken getUploadToken();

    @GET("/feedbacks/{id}")
    void getFeedbacks(@Path("id") long id, Callback<ChatHistory> callback);

    @POST("/feedbacks")
    void newFeedback(@Body Feedbacks feedbacks, Callback<Response> callback);

    /**
     * Same Feedbacks body as newFeedback, but PUT onto the thread with this id.
     */
    @PUT("/feedbacks/{id}")
    void appendFeedback(@Path("id") long id, @Body Feedbacks feedbacks, Callback<Response> callback);
}
