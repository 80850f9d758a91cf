/*
 * Declares a registration request that sends only a body, with no token or header.
 */
package com.valnotix.adr.service;

import com.valnotix.adr.service.request.RegisterRequest;
import com.valnotix.adr.service.response.PostRegisterResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Interface for Bypass Register Service
 */
interface RetroRegisterByPass {
    /**
     * This uses the same path as the dealer registration, but with a different body and response
     * type.
     */
    @POST("user/register")
    Call<PostRegisterResponse> postJson(@Body RegisterRequest body);

}
