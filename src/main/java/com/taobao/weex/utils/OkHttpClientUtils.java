/*
 * Lazily builds one shared OkHttp client and returns it on later calls; creation runs under one
 * lock, so concurrent first callers get the same instance.
 */
package com.taobao.weex.utils;

import java.util.concurrent.TimeUnit;

import com.huawei.fastapp.HttpClientConfigurer;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.internal.Util;

/**
 *
 * OkHttp客户端工具类 OKHttp客户端 连接池与网络协议配置
 */

public class OkHttpClientUtils {

    private static OkHttpClient client;
    private static final Object LOCK_OBJECT = new Object();

    public static OkHttpClient getClient(){
        synchronized (LOCK_OBJECT) {
            if(client == null){
                // Keeps at most 10 idle connections, each evicted after 5 idle seconds.
                ConnectionPool connectionPool = new ConnectionPool(
                        10, 5, TimeUnit.SECONDS);

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // The configurer runs first, so the pool and protocols set afterward override any
                // it chose.
                HttpClientConfigurer.configure(builder);
                client = builder
                        .connectionPool(connectionPool)
                        .protocols(Util.immutableList(Protocol.HTTP_2, Protocol.HTTP_1_1))
                        .build();
            }

            return client;
        }
    }
}
