/*
 * Declares the tag list request, which sends the caller's Authorization value and a fixed JSON
 * content type.
 */
package com.valnotix.adr.service;

import com.valnotix.adr.service.apimodels.apiTagItem;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

/**
 * Retrofit Service for Get Tags API
 */
interface RetroGetTags {
    /**
     * The response body is decoded as a JSON array, one element for each tag.
     */
    @GET("tags")
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    Call<ArrayList<apiTagItem>> getTags(@Header("Authorization") String headerToken);
}
