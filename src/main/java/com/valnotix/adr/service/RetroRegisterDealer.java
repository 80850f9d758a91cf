/*
 * Declares the dealer registration request, which is sent with no authorisation parameter.
 */
package com.valnotix.adr.service;

import com.valnotix.adr.service.request.RegisterDealerRequest;
import com.valnotix.adr.service.response.PostRegisterDealerResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Interface for Register Dealer Service
 */
interface RetroRegisterDealer {
    /**
     * This shares the user/register path with the bypass registration, and the two differ only in
     * their body and response models.
     */
    @POST("user/register")
    Call<PostRegisterDealerResponse> postJson(@Body RegisterDealerRequest body);

}
