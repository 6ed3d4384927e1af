/*
 * Sends form POST requests through one shared OkHttp client and returns the raw Response, which
 * the caller must read and close. OkHttpClientFactory builds the client once with 10-second
 * timeouts and an SSL socket factory and hostname verifier configured by the factory. Each request
 * carries a User-Agent string cached in UserAgentHelper. postForm runs the call synchronously on
 * the calling thread.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Http client that only used for store
 */
public class StorePostClient {
    private static final String USER_AGENT_HEADER = "User-Agent";

    private OkHttpClient client;

    /**
     * Instantiates a new Post client.
     *
     * @param context the context
     */
    public StorePostClient(Context context) {
        // All instances share the client held in the factory's static field; the context is used
        // only when that client is first built.
        client = new OkHttpClientFactory().getClient(context);
    }

    private static String getUserAgent() {
        return UserAgentHelper.getUserAgent();
    }

    /**
     * Post response.
     *
     * @param url the url
     * @param params the params
     * @return the response
     */
    public Response postForm(@NonNull String url, @NonNull Map<String, String> params) throws IOException {
        FormBody.Builder formBody = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // addEncoded sends keys and values exactly as given, without percent-encoding, so
            // callers must pass strings that are already encoded.
            formBody.addEncoded(param.getKey(), param.getValue());
        }

        // removeHeader before addHeader leaves a single User-Agent value; execute then blocks
        // until the response arrives and throws IOException on network failure or timeout.
        Request request = new Request.Builder()
                .url(url)
                .removeHeader(USER_AGENT_HEADER)
                .addHeader(USER_AGENT_HEADER, getUserAgent())
                .post(formBody.build())
                .build();
        return client.newCall(request).execute();
    }

    /**
     * Factory create sigle OkHttpClient instance
     */
    static class OkHttpClientFactory {
        private static final long READ_TIMEOUT_MS = 10000L; // 读取超时
        private static final long WRITE_TIMEOUT_MS = 10000L; // 写入超时
        private static final String LOG_TAG = "StoreOkHttpClient";
        private static volatile OkHttpClient instance;

        /**
         * Get OkHttpClient
         *
         * @param context the context
         * @return the okhttp client
         */
        private OkHttpClient getClient(Context context) {
            if (instance == null) {
                OkHttpClient.Builder builder = createBuilder();
                configureSsl(context.getApplicationContext(), builder);
                instance = builder.build();
            }
            return instance;
        }

        private OkHttpClient.Builder createBuilder() {
            // The connect timeout reuses the write timeout constant, so all three timeouts are
            // 10000 ms.
            return new OkHttpClient.Builder()
                    .writeTimeout(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .connectTimeout(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        }

        /**
         * If building the SSL parts throws, the error is logged and the builder keeps OkHttp's
         * default socket factory and hostname verifier.
         */
        private void configureSsl(Context context, OkHttpClient.Builder builder) {
            // 配置安全协议参数
            try {
                SSLSocketFactory socketFactory = com.huawei.secure.android.common.ssl.i.f(context);
                builder.sslSocketFactory(socketFactory, com.huawei.secure.android.common.ssl.j.a(context))
                        .hostnameVerifier(new CertHostnameVerifier());
            } catch (Exception e) {
                FastLogUtils.e(LOG_TAG, "init ok http ssl socket failed.", e);
            }
        }
    }

    private static class UserAgentHelper {

        private static final String SEPARATOR = "||";
        private static final String APP_NAME = "QuickCard";

        /**
         * Built on first use and then reused; the brand comes from the system property
         * ro.product.brand, or "other" when that property is unset.
         */
        private static volatile String cachedUserAgent;

        /*
         * Returns a string for the User-Agent field in the request header.
         * Format :
         * QuickCard||<version number>||<brand>||<device model>
         */
        static String getUserAgent() {
            if (cachedUserAgent == null) {
                String versionName = "11.4.2.300";
                cachedUserAgent =
                        APP_NAME
                                + SEPARATOR
                                + versionName + SEPARATOR
                                + getDeviceBrand()
                                + SEPARATOR
                                + Build.MODEL;
            }
            return cachedUserAgent;
        }

        private static String getDeviceBrand() {
            return SystemProperties.get("ro.product.brand", "other");
        }
    }
}
