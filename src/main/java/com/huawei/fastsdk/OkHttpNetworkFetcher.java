package com.huawei.fastsdk;

import okhttp3.OkHttpClient;

/**
 * Fresco network fetcher over the app's OkHttp client (the Fresco okhttp3 backend).
 */
public class OkHttpNetworkFetcher extends com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher {
    public OkHttpNetworkFetcher(OkHttpClient okHttpClient) {
        super(okHttpClient);
    }
}
