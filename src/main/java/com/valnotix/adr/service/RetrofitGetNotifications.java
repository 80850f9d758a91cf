/*
 * Declares the request for the notification list, authorised by a token query parameter.
 */
package com.valnotix.adr.service;

import com.valnotix.adr.service.apimodels.apiNotificationList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Interface for notifications list API
 */
public interface RetrofitGetNotifications {
    /**
     * The whole response is decoded as a single list object.
     */
    @GET("2/notifications/list")
    Call<apiNotificationList> getNotifications(@Query("access_token") String token);
}
