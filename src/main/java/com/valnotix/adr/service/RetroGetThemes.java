/*
 * Declares the request that fetches the account theme from a fixed platform path.
 */
package com.valnotix.adr.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

/**
 * Retrofit Service for Get Themes API
 */
interface RetroGetThemes {
    /**
     * The only per-call input is the Authorization header value.
     */
    @GET("accounts/theme/ios")
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    Call<GetThemeResponse> getThemes(@Header("Authorization") String headerToken);
}
