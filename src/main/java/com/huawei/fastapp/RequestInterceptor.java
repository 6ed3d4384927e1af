package com.huawei.fastapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Routes the urls a web view is asked to open: web urls (http, https) stay in the web view; any
 * other scheme (tel:, intent:, other apps' deep links) goes through ExternalUrlHandler, which asks
 * the user where needed, and is then started as an activity (or, when no app takes it, the
 * intent's browser_fallback_url is loaded in the web view).
 */
public class RequestInterceptor {
    private static final String TAG = "RequestInterceptor";

    private static final String FALLBACK_URL = "browser_fallback_url";

    private static CustomConfig whiteListContext;

    private final WebView webView;

    public RequestInterceptor(FastWebView webView) {
        this((WebView) webView);
    }

    public RequestInterceptor(WebView webView) {
        this.webView = webView;
    }

    /**
     * Handles the url when it leaves the web view; true when it was taken here (the web view must
     * not load it), false for web urls.
     */
    public boolean intercept(String url, String referrer, WebResourceRequest request) {
        if (!shouldIntercept(url, referrer, request)) {
            return false;
        }
        final Context context = webView.getContext();
        new ExternalUrlHandler(context).handleUrl(url, referrer, new ExternalUrlHandler.UrlHandlerCallback() {
            @Override
            public void onResult(boolean allow) {
                if (allow) {
                    startExternal(context, url);
                }
            }

            @Override
            public void onFallback(Intent intent) {
                String fallbackUrl = intent.getStringExtra(FALLBACK_URL);
                if (!TextUtils.isEmpty(fallbackUrl) && isWebUrl(fallbackUrl)) {
                    webView.loadUrl(fallbackUrl);
                } else {
                    FastLogUtils.w(TAG, "no app opens the url");
                }
            }
        });
        return true;
    }

    public static void setWhiteListContext(CustomConfig config) {
        whiteListContext = config;
        ExternalUrlHandler.initWhiteList(config);
    }

    /**
     * True for urls that must leave the web view: anything but http(s) and the web view's own
     * about:/javascript:/data: urls.
     */
    public boolean shouldIntercept(String url, String referrer, WebResourceRequest request) {
        if (TextUtils.isEmpty(url) || isWebUrl(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && !"about".equalsIgnoreCase(scheme) && !"javascript".equalsIgnoreCase(scheme)
                && !"data".equalsIgnoreCase(scheme) && !"blob".equalsIgnoreCase(scheme);
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private static void startExternal(Context context, String url) {
        try {
            String target = url.startsWith("wtai://wp/mc;") ? "tel:" + url.substring("wtai://wp/mc;".length()) : url;
            Intent intent = Intent.parseUri(target, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | java.net.URISyntaxException e) {
            FastLogUtils.w(TAG, "cannot open the url");
        }
    }
}
