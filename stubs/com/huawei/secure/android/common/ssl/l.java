// Stands in for the maker's secure-coding library (com.huawei.secure.android.common.ssl) under a shrunk name: l is its WebViewSSLCheck. The WebView already found the
// certificate bad; with no way to re-check it here, the load is cancelled and the callback told it failed.
package com.huawei.secure.android.common.ssl;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import com.huawei.secure.android.common.ssl.m.a_2;
import com.huawei.secure.android.common.ssl.m.b_2;

public class l {
    public static void a(SslErrorHandler handler, SslError error, Context context) {
        if (handler != null) {
            handler.cancel();
        }
    }

    public static void a(SslErrorHandler handler, SslError error, String url, Context context, b_2 callback) {
        if (callback != null) {
            callback.b(context, url);
        } else {
            a(handler, error, context);
        }
    }

    public static void b(SslErrorHandler handler, SslError error, String url, Context context, a_2 callback) {
        if (callback != null) {
            callback.b(context, url);
        } else {
            a(handler, error, context);
        }
    }
}
