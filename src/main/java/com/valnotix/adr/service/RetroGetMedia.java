/*
 * Declares the media list request, which is filtered by group ids and language.
 */
package com.valnotix.adr.service;

import com.valnotix.adr.service.apimodels.apiMedia;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * Retrofit Service for Get Media API
 */
interface RetroGetMedia {
    /**
     * The Content-Type header is fixed on every call. The Authorization value is passed exactly as
     * given, and a null query value is dropped from the URL.
     */
    @GET("media/list")
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    Call<ArrayList<apiMedia>> getMedia(@Header("Authorization") String headerToken, @Query("group_ids") String groupId, @Query("language") String language);

    }
