/*
 * Declares the request that submits a lead body with an access token.
 */
package com.valnotix.adr.service;

import com.valnotix.adr.service.response.PostLeadResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Interface for posting Lead API
 */
interface RetroPostLead {
    /**
     * The path is relative, so it resolves under the base URL of the building instance.
     */
    @POST("2/leads/posts.json")
    Call<PostLeadResponse> postJson(@Query("access_token") String access_token, @Body LeadPostRequest body);
}
