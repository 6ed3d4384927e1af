/*
 * Hands a WebView certificate error to l.a with the application context; if that throws, the
 * request is cancelled through the handler so the page load does not go on.
 */
package com.huawei.fastapp.sdk.ssl;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.huawei.secure.android.common.ssl.l;

/**
 * 在WebView中使用的时候，处理Https的证书校验
 *
 */
public class WebViewSslHandler {
    /**
     * 处理WebView中的证书请求
     *
     * @param view    当前的WebView
     * @param handler callback对象，通过这个对象去继续处理
     * @param error   错误信息
     */
    public static void handleSslError(WebView view, SslErrorHandler handler, SslError error) {
        try {
            l.a(handler, error, view.getContext().getApplicationContext());
        } catch (Exception e) {
            handler.cancel();
        }
    }
}
