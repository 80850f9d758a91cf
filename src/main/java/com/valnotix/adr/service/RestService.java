/*
 * Builds and caches two Retrofit instances, one per backend, each on an OkHttpClient with a
 * user-agent interceptor built from the application context. The V3 instance uses a Gson that
 * reads and writes dates with a fixed pattern, while the other uses default Gson settings. Each
 * base URL comes from a settings override when that string is non-empty, and from a built-in
 * constant otherwise. The choice is made on the first call, so a later change to the override
 * leaves the cached instance unchanged.
 */
package com.valnotix.adr.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valnotix.adr.AppDataRoom;
import com.valnotix.adr.util.SettingsManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestService {

    private static final String api3BaseURL = "https://api3.service.example/";
    private static final String baseURL = "https://api.service.example/";
    /**
     * Set on the first call to getBaseRetrofitInstance and returned unchanged by every later call.
     */
    private static Retrofit retrofit = null;
    private static Retrofit retrofitBaseV3 = null;

    public void execute() {
    }

    public static Retrofit getBaseRetrofitInstance() {

        // default System user agent.
        System.getProperty ("http.agent");

        // A new client is built on every call, but Retrofit only receives it while the cached
        // instance is still null.
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .addInterceptor(new UserAgentInterceptor(AppDataRoom.getInstance().getApplicationContext()))
                .build();

        if (retrofit == null) {
            // An empty override falls back to the built-in URL. A non-empty override must have a
            // path ending in a slash, because Retrofit rejects any other base URL.
            if(SettingsManager.Companion.stringForKey(SettingsManager.Keys.overrideApiBaseUrl).length()>0){
                retrofit = new Retrofit.Builder()
                        .baseUrl(SettingsManager.Companion.stringForKey(SettingsManager.Keys.overrideApiBaseUrl))
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(client)
                        .build();
            }
            else {
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseURL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(client)
                        .build();
            }
        }
        return retrofit;
    }

    public static Retrofit getBaseV3RetrofitInstance() {
        System.getProperty ("http.agent");
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .addInterceptor(new UserAgentInterceptor(AppDataRoom.getInstance().getApplicationContext()))
                .build();
        // Dates are read and written as year-month-day, a space, then hour:minute:second on a
        // 24-hour clock.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        if (retrofitBaseV3 == null) {
            if(SettingsManager.Companion.stringForKey(SettingsManager.Keys.overrideApi3BaseUrl).length()>0){
                retrofitBaseV3 = new Retrofit.Builder()
                        .baseUrl(SettingsManager.Companion.stringForKey(SettingsManager.Keys.overrideApi3BaseUrl))
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .client(client)
                        .build();
            }
            else {
                retrofitBaseV3 = new Retrofit.Builder()
                        .baseUrl(api3BaseURL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .client(client)
                        .build();
            }
        }
        return retrofitBaseV3;
    }
}
