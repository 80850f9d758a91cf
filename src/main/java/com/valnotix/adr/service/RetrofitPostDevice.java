/*
 * Declares the request that posts device information with an Authorization header value.
 */
package com.valnotix.adr.service;

import com.valnotix.adr.service.request.PostDeviceRequest;
import com.valnotix.adr.service.response.PostDeviceResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Retrofit Service for Posting Device Info
 */
public interface RetrofitPostDevice {
    /**
     * The jwt value is sent exactly as passed, and Retrofit omits the header entirely when it is
     * null.
     */
    @POST("devices")
    Call<PostDeviceResponse> postJson(@Header("Authorization") String jwt, @Body PostDeviceRequest body);
}
