/*
 * Retrofit interface fetching content groups with GET 2/groups/list.json, sending access token,
 * language, size and app as query parameters.
 */
package com.valnotix.adr.service;

import com.valnotix.adr.service.apimodels.apiContentGroups;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

interface ModusApiGetters {
    @GET("2/groups/list.json")
    Call<apiContentGroups> getContentGroups(@Query("access_token") String accessToken, @Query("language") String language, @Query("size") String size, @Query("app") String app);
}
