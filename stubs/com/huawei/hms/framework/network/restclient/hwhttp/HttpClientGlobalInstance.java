// Stands in for the maker's older network kit (com.huawei.hms.framework.network.restclient): hwhttp.HttpClientGlobalInstance, the process-wide HttpClient.
package com.huawei.hms.framework.network.restclient.hwhttp;

import android.content.Context;

public class HttpClientGlobalInstance {
    private static final HttpClientGlobalInstance INSTANCE = new HttpClientGlobalInstance();

    private HttpClient httpClient;

    public static HttpClientGlobalInstance getInstance() {
        return INSTANCE;
    }

    public synchronized HttpClientGlobalInstance init(Context context) {
        if (httpClient == null) {
            httpClient = new HttpClient.Builder().build();
        }
        return this;
    }

    public synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new HttpClient.Builder().build();
        }
        return httpClient;
    }
}
