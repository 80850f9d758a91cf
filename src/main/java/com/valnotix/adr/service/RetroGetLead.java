/*
 * Declares a request that fetches a single lead by its identifier.
 */
package com.valnotix.adr.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * Retrofit Service for Get Lead API
 */
interface RetroGetLead {
    /**
     * Retrofit URL-encodes the uid before putting it into the path.
     */
    @GET("leads/{guid}")
    Call<apiLead> getLead(@Header("Authorization") String headerToken, @Path("guid") String uid);

}
