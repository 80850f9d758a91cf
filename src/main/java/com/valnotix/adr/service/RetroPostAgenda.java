/*
 * Declares the request that creates an agenda from a request body.
 */
package com.valnotix.adr.service;

import com.valnotix.adr.service.request.PostAgendaRequest;
import com.valnotix.adr.service.response.PostAgendaResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit interface for posting agenda
 */
interface RetroPostAgenda {
    /**
     * The access token goes in the query string, and the body is serialised by the instance's
     * converter.
     */
    @POST("2/agendas")
    Call<PostAgendaResponse> postJson(@Query("access_token") String access_token, @Body PostAgendaRequest body);
}
