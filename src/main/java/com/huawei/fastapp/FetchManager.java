/*
 * Manages one shared network fetch client. applyConfig collects settings, fetch builds or rebuilds
 * the client from the current factory and initializes it with the stored timeouts and cache flag,
 * and request sends HTTP calls through it. A new factory only marks the client dirty, so the
 * replacement is created on the next fetch. close releases the client, and a later fetch or
 * request creates a new one.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.quickcard.base.interfaces.JsObject;

import org.json.JSONObject;

public class FetchManager {
    private static final String TAG = "FetchModule";

    private static final Object LOCK = new Object();
    /**
     * Volatile with double-checked creation under LOCK, so only one instance is built even when
     * first calls happen concurrently.
     */
    private static volatile FetchManager INSTANCE;
    private DialogFactory clientFactory;
    private FetchClient client;
    /**
     * Set when applyConfig installs a new factory; fetch clears it after creating a client from
     * that factory.
     */
    private volatile boolean clientDirty;
    private long connectTimeout;
    private long readTimeout;
    private long writeTimeout;
    private boolean enableCache;

    private FetchManager() {
        ValueHandlerRegistry.register(JSONObject.class, new JsonConverter());

        clientFactory = OkHttpFetchClient.FACTORY;
        clientDirty = false;

        // 默认配置30s的连接/读/写超时时间
        connectTimeout = 30000L;
        readTimeout = 30000L;
        writeTimeout = 30000L;
    }

    public static FetchManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new FetchManager();
                }
            }
        }
        return INSTANCE;
    }

    public void close() {
        if (client != null) {
            client.close();
            client = null;
        }
    }

    /**
     * Application级别配置应用到网络
     *
     * @param config 配置对象
     */
    public void applyConfig(@NonNull NetworkConfig config) {
        DialogFactory proxy = config.getProxy();
        if (proxy != null) {
            clientFactory = proxy;
            clientDirty = true;
        }
        // A negative timeout leaves the previous value in place, so a config can change one
        // timeout without resetting the others. enableCache, by contrast, is always overwritten.
        if (config.getConnectTimeout() >= 0) {
            connectTimeout = config.getConnectTimeout();
        }
        if (config.getReadTimeout() >= 0) {
            readTimeout = config.getReadTimeout();
        }
        if (config.getWriteTimeout() >= 0) {
            writeTimeout = config.getWriteTimeout();
        }
        enableCache = config.isEnabled();
    }

    /**
     * 初始化模块依赖操作
     *
     * @param context 当前context对象
     * @param callback 模块完成初始化时回调
     */
    public void fetch(Context context, InitCallback callback) {
        synchronized (LOCK) {
            // Uses the same LOCK as instance creation, so two concurrent fetch calls do not both
            // create clients.
            if (client == null || clientDirty) {
                client = clientFactory.create();
                clientDirty = false;
            }
        }
        NetworkConfig networkConfig = new NetworkConfig.Builder().connectTimeout(connectTimeout)
            .readTimeout(readTimeout)
            .writeTimeout(writeTimeout)
            .enabled(enableCache)
            .build();
        client.init(context, networkConfig, callback);
    }

    public void request(@Nullable Context context, WeakHandlerHolder holder, HttpRequestParams requestParams,
        CardCallback callback, JsObject jsObject) {
        // Falls back to the default client type when no client has been set up yet.
        if (client == null) {
            client = new OkHttpFetchClient();
        }
        try {
            // 把callback转成模块回调
            client.fetch(context, requestParams, new CallbackBridge(callback, jsObject, holder));
        } catch (Exception e) {
            DebugLog.error(TAG, "request with client " + client.getClass().getSimpleName() + "failed");
            // 错误回调
            if (callback != null) {
                // Failures while starting the fetch reach the callback with code 202 and the
                // exception message.
                callback.fail(holder, jsObject, e.getMessage(), 202);
            }
        }
    }
}
