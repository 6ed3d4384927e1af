// Stands in for the maker's secure-coding library (com.huawei.secure.android.common) under a shrunk name: webview.b_2.a(webView) turns off a WebView's risky settings
// (file and content access from pages, saved passwords).
package com.huawei.secure.android.common.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class b_2 {
    public static void a(WebView webView) {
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
