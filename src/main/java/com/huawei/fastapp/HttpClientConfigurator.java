package com.huawei.fastapp;

import okhttp3.Request;

public class HttpClientConfigurator {
    public static void configure(Request.Builder arg0) {
    }

}
