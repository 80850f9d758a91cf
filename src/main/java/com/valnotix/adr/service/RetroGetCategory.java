/*
 * Declares the category list request, which is authorised by an access-token query parameter.
 */
package com.valnotix.adr.service;

import com.valnotix.adr.service.apimodels.apiCategories;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Interface for getting categories list
 */
interface RetroGetCategory {
    /**
     * A null language, group_only or group_id value is left out of the query string.
     */
    @GET("2/categories/list.json")
    Call<apiCategories> getCategories(@Query("access_token") String access_token, @Query("language") String language, @Query("group_only")  String group_only, @Query("group_id")  String group_id);
}
