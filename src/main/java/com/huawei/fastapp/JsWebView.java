package com.huawei.fastapp;

import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

public interface JsWebView {
    default void addCustomView(View arg0) {
    }

    default FrameLayout getVideoFullView() {
        return null;
    }

    default void hideCustomView() {
    }

    default void hideWebView() {
    }

    boolean isTrustedUrl(String arg0);

    default boolean isUrlAllowed(String arg0) {
        return false;
    }

    Object loadJavascript(String arg0);

    default void loadUrl(String arg0) {
    }

    default void onError(String arg0) {
    }

    default void onJsMessage(String arg0) {
    }

    default boolean onShowFileChooser(WebView arg0, ValueCallback<Uri[]> arg1, WebChromeClient.FileChooserParams arg2) {
        return false;
    }

    default void requestLocation(LocationResultListener arg0) {
    }

    default void setRequestedOrientation(int arg0) {
    }

    default boolean shouldInterceptRequest(String arg0, WebResourceRequest arg1) {
        return false;
    }

    default void showCustomView() {
    }

    default void showWebView() {
    }

}
