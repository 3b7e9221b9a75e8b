/*
 * Caches one Retrofit-built RetrofitService per server address. getInstance rebuilds it whenever
 * AppConfig.SERVER_URL differs from the address it was built with, so changing that field, as the
 * tests do, redirects all later calls.
 */
package com.velnofen.layoushopowner.service;

import com.velnofen.layoushopowner.common.AppConfig;

import retrofit.RestAdapter;

/**
 * Hands out the RetrofitService built on AppConfig.SERVER_URL; a new one when the setting changes.
 */
public class ServiceProvider {
    private static RetrofitService service;
    private static String serverUrl;

    public static RetrofitService getInstance() {
        // On the first call serverUrl is null, so equals is false and a service is built.
        // AppConfig.SERVER_URL itself must not be null, because equals is called on it.
        if (service == null || !AppConfig.SERVER_URL.equals(serverUrl)) {
            serverUrl = AppConfig.SERVER_URL;
            service = new RestAdapter.Builder().setEndpoint(serverUrl).build().create(RetrofitService.class);
        }
        return service;
    }
}
