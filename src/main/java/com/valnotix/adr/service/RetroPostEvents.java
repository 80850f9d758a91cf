/*
 * Declares the request that posts events, authorised by an access-token query parameter.
 */
package com.valnotix.adr.service;

import com.valnotix.adr.service.request.PostEventsRequest;
import com.valnotix.adr.service.response.PostEventsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Interface for Event Posting Service
 */
interface RetroPostEvents {
    /**
     * The response is decoded as a PostEventsResponse by the Retrofit instance's converter.
     */
    @POST("2/events.json")
    Call<PostEventsResponse> postJson(@Query("access_token") String access_token, @Body PostEventsRequest body);
}
