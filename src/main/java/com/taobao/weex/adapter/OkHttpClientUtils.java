/*
 * Lazily builds one shared OkHttpClient under a lock and returns that same client on every later
 * call. The builder first goes through HttpClientConfigurer. After that, its connection pool (up
 * to 10 idle connections kept 5 seconds) and its protocols (HTTP/2, then HTTP/1.1) are set, which
 * replaces any pool or protocols the configurer chose.
 */
package com.taobao.weex.adapter;

import com.huawei.fastapp.HttpClientConfigurer;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.internal.Util;

public class OkHttpClientUtils {
    private static OkHttpClient client;
    private static final Object LOCK = new Object();

    public static OkHttpClient getClient() {
        synchronized (LOCK) {
            if (client == null) {
                ConnectionPool connectionPool = new ConnectionPool(10, 5L, TimeUnit.SECONDS);
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                HttpClientConfigurer.configure(builder);
                client = builder.connectionPool(connectionPool)
                    .protocols(Util.immutableList(Protocol.HTTP_2, Protocol.HTTP_1_1)).build();
            }
            return client;
        }
    }
}
