/*
 * Declares a multipart upload of an annotated PDF together with its type, media id and short link.
 */
package com.valnotix.adr.service;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit Service for Posting Annotated Pdf
 */
public interface RetroPostAnnotatedPdf {
    /**
     * The quoted part name adds a filename to the part header, so the server receives a part named
     * file with the filename temp.pdf. The response is ignored, and only the status is available.
     */
    @Multipart
    @POST("upload/create")
    Call<Void> post(@Header("Authorization") String headerToken, @Part("file\"; filename=\"temp.pdf\" ") RequestBody body, @Part("type") RequestBody entryBody, @Part("media_id") RequestBody mediaBody, @Part("short_link") RequestBody shortBody);
}
