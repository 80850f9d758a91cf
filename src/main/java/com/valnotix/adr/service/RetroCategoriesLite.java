/*
 * Declares two ways to fetch the lite category list, both sending the caller's Authorization
 * header value exactly as given.
 */
package com.valnotix.adr.service;

import com.valnotix.adr.service.apimodels.apiCategoryLite;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Interface for getting categories lite list
 */
interface RetroCategoriesLite {
    /**
     * Retrofit leaves a null query value out of the URL, so callers can omit any of these filters
     * by passing null.
     */
    @GET("categories/lite")
    Call<ArrayList<apiCategoryLite>> getCategoriesLite(@Header("Authorization") String jwt,@Query("group_id") String group_id, @Query("group_only")  String group_only, @Query("language")  String language);

    @GET("categories/lite")
    Call<ArrayList<apiCategoryLite>> getCategoriesLite(@Header("Authorization") String jwt,@Query("language") String language);
}
