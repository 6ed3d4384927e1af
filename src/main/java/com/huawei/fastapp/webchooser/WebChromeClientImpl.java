/*
 * Routes WebView chrome events to the hosting page: progress values go to a ProgressBarView, while
 * fullscreen video, geolocation prompts and file choosers go through a WebChromeCallback
 * controller. customView and customViewCallback hold the one fullscreen view between
 * onShowCustomView and onHideCustomView, and hasCustomView reports whether that view is set.
 * Console messages from the page are mapped to Android log priorities and written through
 * FastAppLog.logJs.
 */
package com.huawei.fastapp.webchooser;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.huawei.fastapp.ProgressBarView;
import com.huawei.fastapp.e0.t.o.callback.OrientationCallback;
import com.huawei.fastapp.e0.t.o.callback.WebChromeCallback;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.Locale;

public class WebChromeClientImpl extends WebChromeClient {
    private static final String TAG = "Webview_WebChromeClient";
    private ProgressBarView progressListener;
    private WebChromeCallback controller;
    /**
     * Set by onShowCustomView and cleared by onHideCustomView; non-null only while a fullscreen
     * view is shown.
     */
    private View customView;
    private CustomViewCallback customViewCallback;

    WebChromeClientImpl(ProgressBarView progressListener, WebChromeCallback controller) {
        this.progressListener = progressListener;
        this.controller = controller;
    }

    /**
     * Check whether full screen is enabled or not
     *
     * @return true if full screen is enabled
     */
    boolean hasCustomView() {
        return customView != null;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        logConsoleMessage(consoleMessage);
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
        Message resultMsg) {
        FastAppLog.debug(TAG, "onCreate window called");
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
        final GeolocationPermissions.Callback callback) {
        if (null != controller) {
            FastAppLog.debug(TAG, "Receive onGeolocationPermissionsShowPrompt event");
            // The answer is deferred until the controller calls setOrientationLocked; the boolean
            // it passes becomes the grant for the origin, and the third argument false means the
            // choice is not retained.
            controller.setOrientationListener(new OrientationCallback() {
                @Override
                public void setOrientationLocked(boolean orientationLocked) {
                    callback.invoke(origin, orientationLocked, false);
                }
            });
        } else {
            // Without a controller the permission is refused at once.
            callback.invoke(origin, false, false);
        }
    }

    @Override
    public void onHideCustomView() {
        // A hide with no prior show does nothing.
        if (null == customView) {
            return;
        }

        controller.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        customView.setVisibility(View.GONE);

        if (null != controller.getVideoFullView()) {
            controller.getVideoFullView().removeView(customView);
        }
        // Cleared before the callbacks run, so hasCustomView already reports false while the
        // controller reacts to the hide.
        customView = null;
        controller.onHideLoading();
        customViewCallback.onCustomViewHidden();
        controller.onHideCustomView();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressListener.setWebProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        controller.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        controller.onCloseFullscreen();
        // Only one fullscreen view is kept at a time: a second request is declined by telling its
        // own callback the view is hidden, although the orientation change and onCloseFullscreen
        // above have already run.
        if (this.customView != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }
        controller.onShowCustomView(view);
        this.customView = view;
        this.customViewCallback = customViewCallback;
        controller.onShowLoading();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
        FileChooserParams fileChooserParams) {
        if (controller != null) {
            return controller.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    private void logConsoleMessage(ConsoleMessage consoleMessage) {
        int priority;
        // For example console.warn arrives as WARNING and is logged at Log.WARN, console.log
        // arrives as LOG and becomes Log.INFO, and any level not listed falls back to VERBOSE.
        switch (consoleMessage.messageLevel()) {
            case DEBUG:
            case TIP:
                priority = Log.DEBUG;
                break;
            case LOG:
                priority = Log.INFO;
                break;
            case WARNING:
                priority = Log.WARN;
                break;
            case ERROR:
                priority = Log.ERROR;
                break;
            default:
                priority = Log.VERBOSE;
                break;
        }
        FastAppLog.logJs(priority, String
            .format(Locale.ROOT, "[H5]%s(%s:%d)", consoleMessage.message(), consoleMessage.sourceId(),
                consoleMessage.lineNumber()));
    }
}
