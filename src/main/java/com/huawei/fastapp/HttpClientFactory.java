package com.huawei.fastapp;

import com.huawei.fastapp.core.FastSdkInstance;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Prepares the OkHttp builders of the network modules of a running rpk: the app's common network
 * settings plus the default timeouts.
 */
public class HttpClientFactory {
    private static final long DEFAULT_TIMEOUT_SECONDS = 30L;

    private static final HttpClientFactory INSTANCE = new HttpClientFactory();

    public HttpClientFactory() {
    }

    public static HttpClientFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Applies the common settings and the default timeouts; the instance may be null (no rpk).
     */
    public OkHttpClient.Builder configure(OkHttpClient.Builder builder, FastSdkInstance instance) {
        OkHttpClient.Builder target = builder == null ? new OkHttpClient.Builder() : builder;
        HttpClientConfigurer.configure(target);
        target.connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        target.readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        target.writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        return target;
    }

    public OkHttpClient.Builder applyConfig(OkHttpClient.Builder builder, FastSdkInstance instance) {
        return configure(builder, instance);
    }

    public OkHttpClient.Builder configureBuilder(OkHttpClient.Builder builder, FastSdkInstance instance) {
        return configure(builder, instance);
    }

    public OkHttpClient.Builder setupBuilder(OkHttpClient.Builder builder, FastSdkInstance instance) {
        return configure(builder, instance);
    }
}
