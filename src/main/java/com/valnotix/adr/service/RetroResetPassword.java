/*
 * Declares the password reset request, which carries only the request body.
 */
package com.valnotix.adr.service;

import com.valnotix.adr.service.request.ResetPasswordRequest;
import com.valnotix.adr.service.response.ResetPasswordResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Interface for Reset Password Service
 */
interface RetroResetPassword {
    /**
     * No token or header is sent, so the call works before the user has logged in.
     */
    @POST("forgotPassword")
    Call<ResetPasswordResponse> postJson(@Body ResetPasswordRequest body);
}
