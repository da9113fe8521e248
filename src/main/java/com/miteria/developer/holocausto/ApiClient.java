package com.miteria.developer.holocausto;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client that ApiServices runs on. Its base URL is the setting
 * "holocausto.api" (a system property), by default the archive's own server, the one that serves
 * libro's page.
 */
public class ApiClient {

    static final String BASE_URL = "http://203.0.113.10:9094/";

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("holocausto.api", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
