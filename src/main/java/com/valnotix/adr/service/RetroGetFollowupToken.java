package com.valnotix.adr.service;

import com.valnotix.adr.service.apimodels.apiFollowUpToken;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * Interface for Followup API
 * Service for jwt token
 */
interface RetroGetFollowupToken {
    /**
     * The header value is sent as given, so any scheme prefix must already be in the string.
     */
    @GET("token")
    Call<apiFollowUpToken> getFollowupToken(@Header("Authorization") String header);
}
