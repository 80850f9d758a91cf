package com.valnotix.adr.service;

import com.valnotix.adr.service.apimodels.apiSharedAgendas;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit interface for getting shared agenda from agenda service
 */

interface RetroGetSharedAgendas {
    /**
     * The relative path is appended to the base URL, and the token is the only parameter.
     */
    @GET("2/agendas/list.json")
    Call<apiSharedAgendas> getSharedAgendas(@Query("access_token") String access_token);
}
