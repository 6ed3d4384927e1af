package com.huawei.fastapp;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class RequestInterceptor {
    private CustomConfig whiteListContext;

    public RequestInterceptor(FastWebView arg0) {
    }

    public RequestInterceptor(WebView arg0) {
    }

    public boolean intercept(String arg0, String arg1, WebResourceRequest arg2) {
        return false;
    }

    public static void setWhiteListContext(CustomConfig arg0) {
    }

    public boolean shouldIntercept(String arg0, String arg1, WebResourceRequest arg2) {
        return false;
    }

}
