/*
 * On first use, builds one TLS socket factory from the platform's default trust store and shares
 * it between the OkHttp builders and HttpsURLConnection. initTls is synchronized and caches the
 * factory, so later calls return at once; if setup fails, no factory is applied and the next call
 * tries again. The apply, applyDefaults and Context overloads all end in configure(Builder). The
 * stored context is only kept and returned by getContext; the TLS setup does not read it.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.KeyStoreException;
import java.security.KeyManagementException;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

/**
 * Common network settings of the app's HTTP clients: TLS through the platform's trusted
 * certificates (no trust-all), modern cipher suites, and retry on connection failure.
 */
public final class HttpClientConfigurer {
    private static final String TAG = "HttpClientConfigurer";

    /**
     * Volatile because configure(Context) may write it on one thread while getContext reads it on
     * another.
     */
    private static volatile Context appContext;

    private static X509TrustManager trustManager;

    private static SSLSocketFactory socketFactory;

    private HttpClientConfigurer() {
    }

    /**
     * Keeps the application context for later configuration.
     */
    public static void configure(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private static synchronized boolean initTls() {
        if (socketFactory != null) {
            return true;
        }
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default CA certificates.
            factory.init((KeyStore) null);
            TrustManager[] managers = factory.getTrustManagers();
            // The first X509TrustManager is kept; OkHttp needs it next to the socket factory.
            for (TrustManager manager : managers) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                    break;
                }
            }
            if (trustManager == null) {
                FastLogUtils.e(TAG, "no X509TrustManager");
                return false;
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers and random source: no client certificate is offered, and the
            // default SecureRandom is used.
            sslContext.init(null, new TrustManager[] {trustManager}, null);
            socketFactory = sslContext.getSocketFactory();
            return true;
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            FastLogUtils.e(TAG, "init tls failed");
            return false;
        }
    }

    /**
     * Applies the common settings to an OkHttp builder.
     */
    public static OkHttpClient.Builder configure(OkHttpClient.Builder builder) {
        if (builder == null) {
            return null;
        }
        // When TLS setup fails the builder keeps OkHttp's own TLS defaults, while the settings
        // below are still applied.
        if (initTls()) {
            builder.sslSocketFactory(socketFactory, trustManager);
        }
        // CLEARTEXT keeps plain http URLs allowed; with MODERN_TLS alone they would fail.
        builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT));
        builder.retryOnConnectionFailure(true);
        return builder;
    }

    public static OkHttpClient.Builder configure(OkHttpClient.Builder builder, Context context) {
        configure(context);
        return configure(builder);
    }

    public static OkHttpClient.Builder apply(OkHttpClient.Builder builder) {
        return configure(builder);
    }

    public static OkHttpClient.Builder applyDefaults(OkHttpClient.Builder builder) {
        return configure(builder);
    }

    /**
     * Uses the same TLS settings for a plain HttpsURLConnection.
     */
    public static void configureHttps(HttpsURLConnection connection) {
        // When TLS setup fails the connection keeps its default socket factory.
        if (connection != null && initTls()) {
            connection.setSSLSocketFactory(socketFactory);
        }
    }

    public static Context getContext() {
        return appContext;
    }
}
