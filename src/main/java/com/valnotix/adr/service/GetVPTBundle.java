/*
 * Retrofit interface issuing a GET to vpt_deployment with a JSON content type and the given
 * Authorization header, returning an apiVptBundle.
 */
package com.valnotix.adr.service;

import com.valnotix.adr.service.apimodels.apiVptBundle;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

interface GetVPTBundle {
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @GET("vpt_deployment")
    Call<apiVptBundle> getVPTBundle(@Header("Authorization") String authHeader);
}
