/*
 * Declares a request for one language's details, identified by id.
 */
package com.valnotix.adr.service;

import com.valnotix.adr.service.response.GetLanguageDetailResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Interface for getting language details
 */
interface RetroGetLanguage {
    /**
     * The token and the id both travel in the query string, not in headers.
     */
    @GET("2/languages/show.json")
    Call<GetLanguageDetailResponse> getLanguages(@Query("access_token") String access_token, @Query("id") String id);
}
