// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): com.huawei.secure.android.common.webview.b, with only the members this project calls.
// AUTOGEN
package com.huawei.secure.android.common.webview;

import android.webkit.WebView;
import com.huawei.fastapp.FastWebView;
import com.huawei.fastapp.PageWebView;

public class b {
    public static void f(WebView a0) {
    }

    public static void f(FastWebView a0) {
    }

    public static void f(PageWebView a0) {
    }
}
