/*
 * Retrofit endpoint that builds a form-encoded POST to oauth/token, resolved against the Retrofit
 * base URL, asking for a JSON reply parsed into LoginResponse.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.LoginResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PostLogin {
    /**
     * Each argument becomes one form field under the shown key; nothing is sent until the returned
     * Call is executed or enqueued.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json"})
    @POST("oauth/token")
    Call<LoginResponse> postJson(@Field("grant_type") String grantType, @Field("account_id") String accountId, @Field("username") String username, @Field("password") String password, @Field("scope") String scope, @Field("client_secret") String clientSecret, @Field("client_id") String clientId);
}
