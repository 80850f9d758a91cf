/*
 * Declares a request for the language list that belongs to the given id.
 */
package com.valnotix.adr.service;

import com.valnotix.adr.service.apimodels.apiLanguages;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Interface for getting language list
 */

interface RetroGetLanguages {
    /**
     * The path is resolved relative to the base URL of the Retrofit instance that creates this
     * service.
     */
    @GET("2/languages/userlist.json")
    Call<apiLanguages> getLanguages(@Query("access_token") String access_token, @Query("id") String id);
}
