// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): com.huawei.secure.android.common.webview.SafeWebView, with only the members this project calls.
// AUTOGEN
package com.huawei.secure.android.common.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import com.huawei.fastapp.app.protocol.AgrAttrJavascriptInterface;

public class SafeWebView {
    private WebChromeClient webChromeClient;
    private int visibility;
    private int backgroundColor;

    public int getProgress() {
        return 0;
    }

    public void setWebViewClient(WebViewClient a0, boolean a1) {
    }

    public void setWebChromeClient(WebChromeClient a0) {
        this.webChromeClient = a0;
    }

    public void setVisibility(int a0) {
        this.visibility = a0;
    }

    public void reload() {
    }

    public void loadUrl(String a0) {
    }

    public String getSettings() {
        return null;
    }

    public void setBackgroundColor(int a0) {
        this.backgroundColor = a0;
    }

    public void addJavascriptInterface(AgrAttrJavascriptInterface a0, String a1) {
    }
}
