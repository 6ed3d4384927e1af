// Stands in for the maker's secure-coding library: com.huawei.secure.android.common.webview.SafeWebView, a
// WebView with risky settings off, whose client may be asked to keep pages on the allowed hosts.
package com.huawei.secure.android.common.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SafeWebView extends WebView {
    public SafeWebView(Context context) {
        super(context);
        b.f(this);
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        b.f(this);
    }

    public SafeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        b.f(this);
    }

    public void setWebViewClient(WebViewClient client, boolean checkWhitelist) {
        super.setWebViewClient(client);
    }
}
