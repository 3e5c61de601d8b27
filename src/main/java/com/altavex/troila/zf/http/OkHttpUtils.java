/*
 * Holds a single shared HTTP client for the app.
 */
package com.altavex.troila.zf.http;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient client;

    /**
     * 全局共用一个OkHttpClient
     */
    public static synchronized OkHttpClient getInstance(Context context) {
        // The client is built on the first call and then reused; synchronized makes concurrent
        // first calls create only one client.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
