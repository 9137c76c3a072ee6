/*
 * Builds one OkHttpClient per helper, with a 15-second connect timeout and a 30-second read
 * timeout, and hands out that same client on every call.
 */
package com.ixnebex.jufeng.database.http;

import com.ixnebex.jufeng.base.BaseApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 共用的 OkHttpClient
 */
public class HttpHelper {
    private final OkHttpClient mClient;

    public HttpHelper(BaseApplication application) {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }
}
