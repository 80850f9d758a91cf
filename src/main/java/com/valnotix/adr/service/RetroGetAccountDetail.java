package com.valnotix.adr.service;

import com.valnotix.adr.service.response.GetAccountDetailResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Interface for Account Detail Service
 * Service retrieve account detail based on id.
 */

interface RetroGetAccountDetail {
    /**
     * The token goes in the access_token query string, not an Authorization header.
     */
    @GET("2/accounts/show.json")
    Call<GetAccountDetailResponse> getAccount(@Query("access_token") String access_token,  @Query("id") String id);
}
