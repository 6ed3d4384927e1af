/*
 * Handles page loading for the web component: page start and finish drive the ProgressBarView,
 * while load errors, titles and link clicks go to the WebChromeCallback bridge. Requests for one
 * fixed script URL are answered from the app's sdk.js asset. SSL errors not yet accepted queue
 * their handler in pendingSslHandlers and show one shared dialog; its positive button records
 * sslErrorUrl in sslAllowedHosts and proceeds every queued handler, and its negative button
 * cancels them all. Each pair of overloads for shouldInterceptRequest and shouldOverrideUrlLoading
 * shares the same logic.
 */
package com.huawei.fastapp.webchooser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.fastapp.ProgressBarView;
import com.huawei.fastapp.e0.t.o.callback.WebChromeCallback;
import com.huawei.fastapp.dialog.DialogHelper;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.webapp.R;
import com.taobao.weex.WXSDKInstance;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WebViewClientImpl extends WebViewClient {
    private static final String TAG = "WebClient";

    /**
     * Held by this client only and released with it. Entries are the URLs reported by
     * SslError.getUrl() for accepted errors, not host names.
     */
    private Set<String> sslAllowedHosts = new HashSet<>();
    private WXSDKInstance instance;
    private ProgressBarView listener;
    private WebChromeCallback bridge;
    /**
     * Handlers waiting on the dialog; either button answers all of them and empties the list.
     */
    private List<SslErrorHandler> pendingSslHandlers = new ArrayList<>();
    /**
     * Built on the first SSL error and reused by later ones.
     */
    private AlertDialog sslDialog;
    // url of the latest page that reported an SSL error
    private String sslErrorUrl;

    WebViewClientImpl(WXSDKInstance instance, ProgressBarView listener, WebChromeCallback bridge) {
        this.instance = instance;
        this.listener = listener;
        this.bridge = bridge;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        listener.finishProgress();
        bridge.onPageTitle(url);
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        FastAppLog.debug(TAG, "on page start called");
        listener.setWebProgress(0);
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request,
        WebResourceError error) {
        bridge.onError(webView.getUrl());
        super.onReceivedError(webView, request, error);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        FastAppLog.warn(TAG, "onReceivedSslError error=" + error);
        final String url = error.getUrl();
        // A resource URL that was accepted earlier proceeds without showing the dialog again.
        if (sslAllowedHosts.contains(url)) {
            handler.proceed();
        } else {
            // If the dialog is already up, this handler joins the queue and sslErrorUrl is
            // overwritten, so accepting adds only the latest url to the allowed set while still
            // proceeding every queued handler: errors for a then b, accepted once, proceed both
            // but remember only b.
            pendingSslHandlers.add(handler);
            showSslErrorDialog(instance.getContext(), url);
        }
    }

    @Override
    public void onScaleChanged(WebView webView, float oldScale, float newScale) {
        super.onScaleChanged(webView, oldScale, newScale);
        // Only a jump of more than 7 resets the initial scale: from 1.0 to 9.0 the difference is
        // 8, and the scale becomes (int)(1.0 / 9.0 * 100) = 11 percent; a change from 1.0 to 2.0
        // is left alone.
        if (newScale - oldScale > 7.0f) {
            webView.setInitialScale((int) (oldScale / newScale * 100));
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = loadSdkScript(Uri.parse(url));
        if (response != null) {
            return response;
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        FastAppLog.debug(TAG, "shouldOverrideUrlLoading:" + url);
        // Returning false lets the WebView load an empty url itself instead of asking the bridge.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // This older overload has no WebResourceRequest, so the bridge receives null for it.
        return bridge.shouldOverrideUrlLoading(url, null);
    }

    private void showSslErrorDialog(Context context, final String url) {
        sslErrorUrl = url;
        if (sslDialog == null) {
            AlertDialog.Builder builder = DialogHelper.createBuilder(context);
            builder.setMessage(R.string.web_dialog_ssl_error_msg_2);
            builder.setPositiveButton(R.string.web_dialog_ssl_error_pos,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sslAllowedHosts.add(sslErrorUrl);
                        for (int i = 0; i < pendingSslHandlers.size(); i++) {
                            (pendingSslHandlers.get(i)).proceed();
                        }
                        pendingSslHandlers.clear();
                    }
                });
            builder.setNegativeButton(R.string.web_dialog_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (int i = 0; i < pendingSslHandlers.size(); i++) {
                            (pendingSslHandlers.get(i)).cancel();
                        }
                        pendingSslHandlers.clear();
                    }
                });
            sslDialog = builder.create();
            // The dialog cannot be dismissed by back or an outside touch, so a button must be
            // chosen and the queued handlers are always answered.
            sslDialog.setCancelable(false);
            sslDialog.setCanceledOnTouchOutside(false);
        }
        sslDialog.show();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
        WebResourceRequest request) {
        WebResourceResponse response = loadSdkScript(request.getUrl());
        if (response != null) {
            return response;
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView,
        WebResourceRequest request) {
        String url = request.getUrl().toString();
        FastAppLog.debug(TAG, "shouldOverrideUrlLoading:" + url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return bridge.shouldOverrideUrlLoading(url, request);
    }

    private WebResourceResponse loadSdkScript(Uri uri) {
        // Exact string match: any other URL, including one with a query string, returns null and
        // loads normally.
        if (!uri.toString().equals("https://quickapp/jssdk.webview.min.js")) {
            return null;
        }
        try {
            InputStream is = instance.getContext().getAssets().open("sdk.js");
            FastAppLog.debug(TAG, "load webView js success");
            // The asset stream becomes the response body with MIME type text/javascript.
            return new WebResourceResponse("text/javascript", "", is);
        } catch (IOException e) {
            // On failure null is returned, so the request falls through to normal loading.
            FastAppLog.error(TAG, "cannot load web view js sdk");
        }
        return null;
    }
}
