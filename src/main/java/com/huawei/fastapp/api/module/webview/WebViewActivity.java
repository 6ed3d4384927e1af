/*
 * Shows a web page passed in the launching intent's extras inside a WebView, optionally under a
 * single-line title bar. onCreate reads the extras, finishes at once when the url is missing,
 * builds a vertical layout of title bar then WebView, and loads the page; the chrome client later
 * replaces the app name in the bar with each non-empty page title. Back presses walk the WebView
 * history before closing, and onDestroy releases the WebView.
 */
package com.huawei.fastapp.api.module.webview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * In-app web page: shows "intent_bundle_url" in a WebView, under a title bar (the app's name, then
 * the page title) when "intent_bundle_is_had_title_bar" is set, coloured as the calling app's
 * title bar ("intent_bundle_title_bar_txt_color", "intent_bundle_title_bar_background_color").
 */
public class WebViewActivity extends Activity {
    private static final String TAG = "WebViewActivity";

    private WebView webView;

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = null;
        // Reading extras can throw a RuntimeException, e.g. when they cannot be unparcelled; the
        // catch leaves extras null so the no-url check finishes the activity instead of crashing.
        try {
            extras = getIntent() == null ? null : getIntent().getExtras();
        } catch (RuntimeException e) {
            FastLogUtils.e(TAG, "extras cannot be read");
        }
        String url = extras == null ? null : extras.getString("intent_bundle_url");
        // A null extras bundle always yields a null url here, so extras is non-null in every line
        // below.
        if (TextUtils.isEmpty(url)) {
            FastLogUtils.e(TAG, "no url");
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (extras.getBoolean("intent_bundle_is_had_title_bar", false)) {
            titleView = new TextView(this);
            // Converts 16 dp to pixels, e.g. 32 px at density 2.0.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            titleView.setPadding(padding, padding, padding, padding);
            titleView.setSingleLine(true);
            titleView.setText(extras.getString("intent_bundle_app_name", ""));
            // setColor dereferences titleView, so it must only run after the title view has been
            // created.
            setColor(extras.getString("intent_bundle_title_bar_txt_color"), true);
            setColor(extras.getString("intent_bundle_title_bar_background_color"), false);
            root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Third-party cookies stay off unless the caller asks for them.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView,
                extras.getBoolean("intent_bundle_all_third_party_cookies", false));
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleView != null && !TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }
        });
        // Zero height with weight 1 lets the page fill whatever the title bar leaves.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        webView.loadUrl(url);
    }

    /**
     * Accepts any string Color.parseColor understands, such as "#FF0000"; an invalid one is logged
     * and the bar keeps its default colour.
     */
    private void setColor(String color, boolean text) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            if (text) {
                titleView.setTextColor(Color.parseColor(color));
            } else {
                titleView.setBackgroundColor(Color.parseColor(color));
            }
        } catch (IllegalArgumentException e) {
            FastLogUtils.w(TAG, "bad title bar color " + color);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // webView is null when onCreate finished early; clearing it after destroy keeps
        // onBackPressed from touching a destroyed view.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
