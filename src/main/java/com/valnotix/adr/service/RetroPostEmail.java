/*
 * Declares the request that sends an email described by the request body.
 */
package com.valnotix.adr.service;

import com.valnotix.adr.service.request.PostEmailRequest;
import com.valnotix.adr.service.response.PostEmailResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Interface For Email Posting Service
 */
interface RetroPostEmail {
    /**
     * The token is passed as a query parameter, and the body is converted to JSON.
     */
    @POST("2/email/send.json")
    Call<PostEmailResponse> postJson(@Query("access_token") String access_token, @Body PostEmailRequest body);
}
