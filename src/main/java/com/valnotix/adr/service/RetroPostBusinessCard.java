package com.valnotix.adr.service;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Interface for posting Business Card API
 * This is used for exchanging Lead information using Business Card
 */
interface RetroPostBusinessCard {
    /**
     * Posts to the same path as RetroPostLeadBadge. The reply is read as a flat map of strings.
     */
    @POST("2/leads/retrieve.json")
    Call<HashMap<String, String>> postJson(@Query("access_token") String access_token, @Body PostBusinessCardRequest body);
}
