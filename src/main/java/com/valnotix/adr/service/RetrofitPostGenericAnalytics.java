/*
 * Declares the request that posts analytics events with an Authorization header value.
 */
package com.valnotix.adr.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Retrofit Service for Posting Generic Analytics
 */
public interface RetrofitPostGenericAnalytics {
    /**
     * The body is converted to JSON by the converter of the Retrofit instance that builds the
     * service.
     */
    @POST("events")
    Call<PostGenericAnalyticResponse> postJson(@Header("Authorization") String jwt, @Body PostGenericEventsRequest body);
}
