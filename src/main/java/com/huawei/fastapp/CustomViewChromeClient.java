package com.huawei.fastapp;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The chrome client of the web view component (WebViewWrapper): shows the load progress on the
 * wrapper's progress bar, puts a page's full-screen view (video) over the window in landscape and
 * takes it away again (back key, exitCustomView), hands file choosing to the wrapper and asks the
 * wrapper for the location permission before a page may use geolocation.
 */
public class CustomViewChromeClient extends WebChromeClient {
    private final ProgressBarView progressBar;

    private final WebViewWrapper wrapper;

    private View customView;

    private CustomViewCallback customViewCallback;

    public CustomViewChromeClient(ProgressBarView progressBar, WebViewWrapper wrapper) {
        this.progressBar = progressBar;
        this.wrapper = wrapper;
    }

    /**
     * True while a page's full-screen view is shown.
     */
    public boolean isCustomView() {
        return customView != null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressBar == null) {
            return;
        }
        if (newProgress >= 100) {
            progressBar.finishProgress();
        } else {
            progressBar.setWebProgress(newProgress);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (customView != null) {
            // one full-screen view at a time
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        wrapper.addCustomView(view);
        wrapper.showCustomView();
        wrapper.hideWebView();
        wrapper.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        wrapper.hideCustomView();
        wrapper.showWebView();
        wrapper.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        customView = null;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        return wrapper.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        wrapper.requestLocation(granted -> callback.invoke(origin, granted, false));
    }
}
