/*
 * Passes the SSL error, the handler and the application context to l.a. If that call throws, the
 * handler is cancelled so the request does not proceed.
 */
package com.huawei.fastapp;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public class SslErrorUtils {
    public static void handleSslError(WebView view, SslErrorHandler handler, SslError sslError) {
        try {
            com.huawei.secure.android.common.ssl.l.a(handler, sslError, view.getContext().getApplicationContext());
        } catch (Exception e) {
            handler.cancel();
        }
    }
}
