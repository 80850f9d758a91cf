/*
 * Declares the convention list request, which is authorised only by a token query parameter.
 */
package com.valnotix.adr.service;

import com.valnotix.adr.service.apimodels.apiConventions;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

//get list of conventions
interface RetroGetConvention {
    @GET("2/conventions/list.json")
    Call<apiConventions> getConventions(@Query("access_token") String token);
}
