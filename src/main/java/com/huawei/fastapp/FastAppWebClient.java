/*
 * WebViewClient for a webview hosted by a weex instance, which feeds page progress to a
 * ProgressBarView and forwards page-finished events, load errors and navigation decisions to a
 * WebBridge. Requests for one fixed SDK URL are answered from a bundled asset instead of the
 * network. SSL errors for URLs already accepted proceed at once. Other SSL errors are queued and
 * resolved together by one reusable confirmation dialog whose buttons either proceed or cancel
 * every queued handler.
 */
package com.huawei.fastapp;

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

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Default web client for fastapp webview
 */
public class FastAppWebClient extends WebViewClient {
    private static final String TAG = "WebClient";

    private ProgressBarView pageController;

    private WXSDKInstance wxInstance;

    private WebBridge webBridge;

    /**
     * Static, so a URL accepted once is accepted by every client in this process until it exits.
     * Lookups use the URL of the failing resource, not the page URL.
     */
    private static Set<String> allowedSslUrls = new HashSet<>();

    private AlertDialog sslDialog;

    /**
     * Last URL passed to showSslErrorDialog; the shared dialog's accept button reads it at click
     * time, so when several errors are queued only the most recent URL is added to allowedSslUrls.
     */
    private String sslErrorUrl;

    /**
     * Handlers waiting on the dialog; either button resolves and then empties the whole list, so
     * one answer applies to every queued error.
     */
    private List<SslErrorHandler> pendingSslHandlers = new ArrayList<>();

    FastAppWebClient(WXSDKInstance wxInstance, ProgressBarView pageController, WebBridge webBridge) {
        this.wxInstance = wxInstance;
        this.pageController = pageController;
        this.webBridge = webBridge;
    }

    /**
     * intercept url request to fileUri
     *
     * @param url requested url
     * @return localFile response
     */
    private WebResourceResponse interceptSdkRequest(Uri url) {
        String fileUri = url.toString();
        // Exact string match, so any variant such as an added query string is not intercepted.
        if (!fileUri.equals("https://quickapp/jssdk.webview.min.js")) {
            return null;
        }
        try {
            // The asset stream is handed to the response for WebView to read; the asset comes from
            // the weex instance's context.
            InputStream inputStream = wxInstance.getContext().getAssets().open("sdk.js");
            FastLogUtils.d(TAG, "load webView js success");
            return new WebResourceResponse("text/javascript", "", inputStream);
        } catch (IOException e) {
            FastLogUtils.e(TAG, "cannot load web view js sdk");
        }
        // Null tells the callers to fall through to the default loading path.
        return null;
    }

    private void showSslErrorDialog(Context context, final String url) {
        sslErrorUrl = url;
        // The dialog is built once per client and reused, so its listeners must read fields at
        // click time rather than the url argument.
        if (sslDialog == null) {
            AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(context);
            builder.setMessage(com.huawei.webapp.R.string.web_dialog_ssl_error_msg_2);
            builder.setPositiveButton(com.huawei.webapp.R.string.web_dialog_ssl_error_pos,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    allowedSslUrls.add(sslErrorUrl);
                    for (int i = 0; i < pendingSslHandlers.size(); i++) {
                        pendingSslHandlers.get(i).proceed();
                    }
                    pendingSslHandlers.clear();
                }
            });
            builder.setNegativeButton(com.huawei.webapp.R.string.web_dialog_cancel,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    for (int i = 0; i < pendingSslHandlers.size(); i++) {
                        pendingSslHandlers.get(i).cancel();
                    }
                    pendingSslHandlers.clear();
                }
            });
            sslDialog = builder.create();
            // Not cancelable, so neither back nor an outside touch can dismiss it while handlers
            // are still queued.
            sslDialog.setCancelable(false);
            sslDialog.setCanceledOnTouchOutside(false);
        }
        sslDialog.show();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        pageController.finishProgress();
        webBridge.onPageFinished(url);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        FastLogUtils.d(TAG, "on page start called");
        pageController.setWebProgress(0);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Reports the page URL from the view, not the URL of the failing request.
        webBridge.onError(view.getUrl());
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        FastLogUtils.w(TAG, "onReceivedSslError error=" + error);
        if (allowedSslUrls.contains(error.getUrl())) {
            handler.proceed();
        } else {
            pendingSslHandlers.add(handler);
            showSslErrorDialog(wxInstance.getContext(), error.getUrl());
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        // A jump of more than 7.0 resets the initial scale to oldScale/newScale as a percent; for
        // example old 1.0 and new 9.0 give (int)(1/9*100) = 11.
        if ((newScale - oldScale) > 7.0F) {
            view.setInitialScale((int) (oldScale / newScale * 100.0F));
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = interceptSdkRequest(request.getUrl());
        if (response != null) {
            return response;
        }
        // Not the SDK URL, so the base class decides how the request loads.
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The older string overload takes the same path once the URL is parsed into a Uri.
        WebResourceResponse response = interceptSdkRequest(Uri.parse(url));
        if (response != null) {
            return response;
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        FastLogUtils.d(TAG, "shouldOverrideUrlLoading:" + url);
        // An empty URL is left to WebView to handle itself and never reaches the bridge.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return webBridge.shouldOverrideUrlLoading(url, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        FastLogUtils.d(TAG, "shouldOverrideUrlLoading:" + url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // This overload has no request object, so the bridge receives null for it.
        return webBridge.shouldOverrideUrlLoading(url, null);
    }
}
