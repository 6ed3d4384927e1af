/*
 * Configures TLS on HttpsURLConnection instances and OkHttp builders, using the application from
 * WXEnvironment as context except in setupOkHttpSslWithContext, which takes one from the caller.
 * Each method sets a socket factory and then the same hostname verifier, and catches any exception
 * by only logging it, so the caller is not told when setup fails and the connection or builder
 * keeps its earlier settings.
 */
package com.huawei.fastapp.sdk.ssl;

import android.content.Context;

import com.huawei.fastapp.TlsSocketFactory;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.secure.android.common.ssl.i;
import com.huawei.secure.android.common.ssl.k;
import com.taobao.weex.WXEnvironment;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.OkHttpClient;

/**
 * 获取https链接的时候，设置证书等工具类
 *
 */
public class SslSettings {
    private static final String TAG = "FastSDKSSLSettings";

    /**
     * 设置httpsUrlConnection 的SSL LME的校验
     *
     * @param urlConnection 需要设置的urlConnection
     */
    public static void setupHttpsSsl(HttpsURLConnection urlConnection) {
        try {
            urlConnection.setSSLSocketFactory(
                i.b(WXEnvironment.getApplication()));
            // The factory is built and set before the verifier, so if building the factory throws,
            // neither setting is changed.
            urlConnection.setHostnameVerifier(i.i);
        } catch (Exception e) {
            FastAppLog.error(TAG, "init https ssl socket failed.", e);
        }
    }

    /**
     * 设置okHttp的SSL LME的校验
     *
     * @param builder 需要设置的builder
     */
    public static void setupOkHttpSsl(OkHttpClient.Builder builder) {
        // Pairs the strict TlsSocketFactory with the strict trust manager from TrustManagers;
        // setupOkHttpSslWithContext does the same with the caller's context.
        try {
            builder.sslSocketFactory(TlsSocketFactory.getStrictInstance(
                WXEnvironment.getApplication()),
                TrustManagers.createStrictTrustManager(WXEnvironment.getApplication()));
            builder.hostnameVerifier(i.i);
        } catch (Exception e) {
            FastAppLog.error(TAG, "init ok http ssl socket failed:.", e);
        }
    }

    /**
     * 设置okHttp的HTTPS的校验
     *
     * @param builder 需要设置的builder
     */
    public static void setupOkHttpSslWithTrustManager(OkHttpClient.Builder builder) {
        try {
            // Unlike setupOkHttpSsl, this uses the same socket factory as setupHttpsSsl and builds
            // the trust manager with the one-argument constructor of k.
            builder.sslSocketFactory(
                i.b(WXEnvironment.getApplication()),
                new k(WXEnvironment.getApplication()));
            builder.hostnameVerifier(i.i);
        } catch (Exception e) {
            FastAppLog.error(TAG, "init ok http ssl socket failed.", e);
        }
    }

    /**
     * 设置HTTP的校验
     *
     * @param urlConnection 需要设置的urlConnection
     */
    public static void setupHttpSsl(HttpsURLConnection urlConnection) {
        try {
            // Uses TlsSocketFactory, unlike setupHttpsSsl, which is otherwise the same.
            urlConnection.setSSLSocketFactory(TlsSocketFactory
                .getStrictInstance(WXEnvironment.getApplication()));
            urlConnection.setHostnameVerifier(i.i);
        } catch (Exception e) {
            FastAppLog.error(TAG, "init http connection ssl socket failed.", e);
        }
    }

    /**
     * 设置okHttp的HTTPS的校验
     *
     * @param builder 需要设置的builder
     * @param ctx     上下文对象
     */
    public static void setupOkHttpSslWithContext(OkHttpClient.Builder builder, Context ctx) {
        FastAppLog.error(TAG, "initSSLSocketDisableCertificatePinner.");
        try {
            builder.sslSocketFactory(
                TlsSocketFactory.getStrictInstance(ctx),
                TrustManagers.createStrictTrustManager(ctx));
            builder.hostnameVerifier(i.i);
        } catch (Exception e) {
            FastAppLog.error(TAG, "init ok http ssl socket failed:.", e);
        }
    }
}
