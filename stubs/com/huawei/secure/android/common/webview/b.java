// Stands in for the maker's secure-coding library (com.huawei.secure.android.common) under a shrunk name: webview.b.f(webView) turns off a WebView's risky settings
// (file and content access from pages, saved passwords).
package com.huawei.secure.android.common.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class b {
    public static void f(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(false);
        settings.setSavePassword(false);
    }
}
