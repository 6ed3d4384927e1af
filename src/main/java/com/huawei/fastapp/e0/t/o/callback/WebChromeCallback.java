/*
 * Collects the WebView client events a host must handle. These cover title, error and loading
 * state, URL overriding, fullscreen video with orientation control, custom views and file
 * choosing.
 */
package com.huawei.fastapp.e0.t.o.callback;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

public interface WebChromeCallback {
    void onPageTitle(String title);

    void onError(String error);

    boolean shouldOverrideUrlLoading(String currentUrl, WebResourceRequest request);

    void onShowLoading();

    void onHideLoading();

    /**
     * The host supplies the layout that fullscreen video content is placed into.
     */
    FrameLayout getVideoFullView();

    void setOrientationListener(OrientationCallback callback);

    void setRequestedOrientation(int requestedOrientation);

    void onCloseFullscreen();

    void onShowCustomView(View view);

    void onHideCustomView();

    /**
     * Follows WebChromeClient.onShowFileChooser; true means the callback will be answered later.
     */
    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams);
}
