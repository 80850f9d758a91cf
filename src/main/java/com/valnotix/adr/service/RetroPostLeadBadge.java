package com.valnotix.adr.service;

import com.valnotix.adr.service.request.PostLeadBadgeRequest;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Interface for posting Lead API
 * This is used when you have the other attendees badge number
 */
interface RetroPostLeadBadge {
    /**
     * Same path and response map as RetroPostBusinessCard; only the body type differs.
     */
    @POST("2/leads/retrieve.json")
    Call<HashMap<String, String>> postJson(@Query("access_token") String access_token, @Body PostLeadBadgeRequest body);
}
