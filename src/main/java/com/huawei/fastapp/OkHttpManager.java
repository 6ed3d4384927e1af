/*
 * Builds and caches OkHttp clients. createBuilder turns a CacheConfig into dispatcher limits, a
 * connection pool, timeouts, the current SslConfig and any system proxy. getDefaultClient,
 * getInterceptedClient and getLowLatencyClient each build one client on first call and then return
 * it; the first two do so under LOCK. getClient returns a client registered with putClient for a
 * package name, or the default client. Cached clients keep the SslConfig present when they were
 * built, so setSslConfig affects only clients created after it.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Http2Dispatcher;
import okhttp3.OkHttpClient;

public class OkHttpManager {
    public static final int MAX_HTTP1_PER_HOST = 10;

    public static final int MAX_HTTP2_PER_HOST = 8;

    private static final String TAG = "OKHttpManager";

    private static final int TIMEOUT_SECONDS = 15;

    private static final int CONNECT_ATTEMPT_DELAY_MS = 200;

    private static final int DEFAULT_MAX_REQUESTS = 10;

    private static final int LOW_END_MAX_REQUESTS = 6;

    /**
     * Per-package clients registered by putClient and looked up by getClient; a second put for the
     * same name replaces the first.
     */
    private static Map<String, OkHttpClient> clientsByKey = new HashMap<>();

    private static OkHttpClient clientModel;

    // set default value for the sslConfig
    private static SslConfig sslConfig = new SslConfig();

    /**
     * Monitor guarding the lazy creation of interceptedClient and sharedClient.
     */
    private static final byte[] LOCK = new byte[0];

    private static OkHttpClient lowLatencyClient;

    /**
     * Generate a builder based on cacheConfig
     *
     * @param cacheConfig CacheConfig
     * @return the configured builder.
     */
    public static OkHttpClient.Builder createBuilder(CacheConfig cacheConfig) {
        // CacheConfig fields are used as follows: getCacheSize goes to setMaxRequests,
        // getRetryCount to setMaxHttp1RequestsPerHost and getBufferSize to
        // setMaxHttp2RequestsPerHost. getTimeout and getPollInterval are the pool's
        // idle-connection count and keep-alive minutes. getMaxRetries, getThreadCount and
        // getQueueSize are the connect, read and write timeouts in seconds.
        Http2Dispatcher dispatcher = new Http2Dispatcher();
        dispatcher.setMaxRequests(cacheConfig.getCacheSize());
        dispatcher.setMaxHttp1RequestsPerHost(cacheConfig.getRetryCount());
        dispatcher.setMaxHttp2RequestsPerHost(cacheConfig.getBufferSize());
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.dispatcher(dispatcher);
        okHttpClientBuilder.followRedirects(true);
        okHttpClientBuilder.followSslRedirects(true);
        ConnectionPool pool = new ConnectionPool(cacheConfig.getTimeout(),
                cacheConfig.getPollInterval(), TimeUnit.MINUTES);
        okHttpClientBuilder.connectionPool(pool);
        okHttpClientBuilder.connectTimeout(cacheConfig.getMaxRetries(), TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(cacheConfig.getThreadCount(), TimeUnit.SECONDS);
        okHttpClientBuilder.writeTimeout(cacheConfig.getQueueSize(), TimeUnit.SECONDS);
        okHttpClientBuilder.hostnameVerifier(sslConfig.getHostnameVerifier());
        okHttpClientBuilder.sslSocketFactory(sslConfig.getSslSocketFactory(), sslConfig.getTrustManager());
        // The proxy is read at build time; with none, the builder keeps OkHttp's default proxy
        // selection.
        Proxy proxy = NetworkStateUtil.getProxy(AppEnvironment.getInstance().getContext());
        if (proxy != null) {
            okHttpClientBuilder.proxy(proxy);
        }
        return okHttpClientBuilder;
    }

    /**
     * Client with small request limits and no interceptors.
     *
     * @return OkHttpClient
     */
    public static OkHttpClient getLowLatencyClient() {
        // Gives 2 total requests, 2 per host for both HTTP/1 and HTTP/2, 2 idle pooled connections
        // and 15-second connect, read and write timeouts; keep-alive comes from CacheConfig's
        // default poll interval.
        if (lowLatencyClient == null) {
            CacheConfig cacheConfig = new CacheConfig();
            cacheConfig.setRetryCount(2);
            cacheConfig.setBufferSize(2);
            cacheConfig.setTimeout(2);
            cacheConfig.setCacheSize(2);
            cacheConfig.setMaxRetries(TIMEOUT_SECONDS);
            cacheConfig.setThreadCount(TIMEOUT_SECONDS);
            cacheConfig.setQueueSize(TIMEOUT_SECONDS);
            lowLatencyClient = createBuilder(cacheConfig).build();
        }
        return lowLatencyClient;
    }

    private static OkHttpClient interceptedClient;

    /**
     * Shared client with request interceptors.
     *
     * @return OkHttpClient
     */
    public static OkHttpClient getInterceptedClient() {
        synchronized (LOCK) {
            if (interceptedClient == null) {
                CacheConfig cacheConfig = new CacheConfig();
                // Total request limit 8 and 10-minute keep-alive. Connect, read and write timeouts
                // are 6 seconds when isChinaLocale is true, else 10. Per-host limits and the
                // idle-connection count stay at CacheConfig's defaults.
                final int retryCount = 8;
                cacheConfig.setCacheSize(retryCount);
                int maxRequests = 10;
                cacheConfig.setPollInterval(maxRequests);
                if (isChinaLocale()) {
                    maxRequests = 6;
                    cacheConfig.setMaxRetries(maxRequests);
                    cacheConfig.setThreadCount(maxRequests);
                } else {
                    cacheConfig.setMaxRetries(maxRequests);
                    cacheConfig.setThreadCount(maxRequests);
                }
                cacheConfig.setQueueSize(maxRequests);
                OkHttpClient.Builder builder = createBuilder(cacheConfig);
                // Unlike getDefaultClient, this client adds the two cookie interceptors, in this
                // order.
                builder.addInterceptor(new CookieInterceptor());
                builder.addInterceptor(new SetCookieInterceptor());
                builder.connectionAttemptDelay(CONNECT_ATTEMPT_DELAY_MS, TimeUnit.MILLISECONDS);
                interceptedClient = builder.build();
            }
            return interceptedClient;
        }
    }

    /**
     * A null or empty name, an empty registry or an unregistered name all fall back to
     * getDefaultClient.
     */
    public static OkHttpClient getClient(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            if (clientsByKey.isEmpty()) {
                return getDefaultClient();
            }
            if (clientsByKey.containsKey(packageName)) {
                return clientsByKey.get(packageName);
            } else {
                return getDefaultClient();
            }
        }
        return getDefaultClient();
    }

    private static OkHttpClient sharedClient;

    /**
     * get default client
     *
     * @return OkHttpClient default okHttp client.
     */
    public static OkHttpClient getDefaultClient() {
        synchronized (LOCK) {
            if (sharedClient == null) {
                // Same settings as getInterceptedClient, without the cookie interceptors.
                CacheConfig cacheConfig = new CacheConfig();
                final int retryCount = 8;
                cacheConfig.setCacheSize(retryCount);
                int maxRequests = 10;
                cacheConfig.setPollInterval(maxRequests);
                if (isChinaLocale()) {
                    maxRequests = 6;
                    cacheConfig.setMaxRetries(maxRequests);
                    cacheConfig.setThreadCount(maxRequests);
                } else {
                    cacheConfig.setMaxRetries(maxRequests);
                    cacheConfig.setThreadCount(maxRequests);
                }
                cacheConfig.setQueueSize(maxRequests);
                OkHttpClient.Builder builder = createBuilder(cacheConfig);
                builder.connectionAttemptDelay(CONNECT_ATTEMPT_DELAY_MS, TimeUnit.MILLISECONDS);
                sharedClient = builder.build();
            }
            return sharedClient;
        }
    }

    /**
     * True when ro.product.locale, or failing that ro.product.locale.region, contains CN anywhere;
     * for example, a locale of zh-CN matches.
     */
    private static boolean isChinaLocale() {
        String locale = SystemPropertyUtils.getSystemProperty("ro.product.locale");
        if (!StringCheckUtils.isEmpty(locale) && locale.contains("CN")) {
            return true;
        }
        String ch = SystemPropertyUtils.getSystemProperty("ro.product.locale.region");
        return !StringCheckUtils.isEmpty(ch) && ch.contains("CN");
    }

    public static void putClient(String packageName, OkHttpClient okHttpClient) {
        clientsByKey.put(packageName, okHttpClient);
    }

    /**
     * A null argument is ignored and the current config is kept.
     */
    public static void setSslConfig(SslConfig sslConfig1) {
        if (sslConfig1 != null) {
            sslConfig = sslConfig1;
        }
    }
}
