// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): com.huawei.secure.android.common.webview.b_2, with only the members this project calls.
// AUTOGEN
package com.huawei.secure.android.common.webview;

import android.webkit.WebView;
import com.huawei.fastapp.api.view.web.FastWebView;
import com.huawei.fastapp.e0.view.PageWebView;

public class b_2 {
    public static void a(FastWebView a0) {
    }

    public static void a(PageWebView a0) {
    }

    public static void a(WebView a0) {
    }
}
