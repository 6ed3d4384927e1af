package com.huawei.fastapp;

import com.huawei.fastapp.core.FastSdkInstance;
import okhttp3.OkHttpClient;

public class HttpClientFactory {
    public HttpClientFactory() {
    }

    public Object applyConfig(OkHttpClient.Builder arg0, FastSdkInstance arg1) {
        return null;
    }

    public OkHttpClient.Builder configure(OkHttpClient.Builder arg0, FastSdkInstance arg1) {
        return null;
    }

    public Object configureBuilder(OkHttpClient.Builder arg0, FastSdkInstance arg1) {
        return null;
    }

    public static OkHttpClient.Builder getInstance() {
        return null;
    }

    public Object setupBuilder(OkHttpClient.Builder arg0, FastSdkInstance arg1) {
        return null;
    }

}
