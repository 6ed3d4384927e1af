package com.huawei.fastapp;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * The web view component's view (the web view wrapper) as its JS bridge and chrome client drive
 * it: loading, full-screen video, file chooser, location, orientation, messages and errors. The JS
 * bridge asks getUrl / isTrustedUrl / loadJavascript, which are the web view's current url and the
 * wrapper's isUrlAllowed / loadUrl.
 */
public interface JsWebView {
    void addCustomView(View view);

    FrameLayout getVideoFullView();

    void hideCustomView();

    void hideWebView();

    String getUrl();

    default boolean isTrustedUrl(String url) {
        return isUrlAllowed(url);
    }

    boolean isUrlAllowed(String url);

    default void loadJavascript(String script) {
        loadUrl(script);
    }

    void loadUrl(String url);

    void onError(String message);

    void onJsMessage(String message);

    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams);

    void requestLocation(LocationResultListener listener);

    void setRequestedOrientation(int orientation);

    void showCustomView();

    void showWebView();
}
