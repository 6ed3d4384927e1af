/*
 * Opens a URL in the webview page through WebviewLauncher, either with its default title or with
 * the given name as the title.
 */
package com.huawei.appgallery.foundation.webview;

import android.content.Context;

import com.huawei.fastapp.WebviewLauncher;

/**
 * webview的启动工具类
 */
public class WebViewUtil {
    public static void startWebviewActivity(Context context, String url) {
        WebviewLauncher.launch(context, url);
    }

    public static void startWebviewActivity(Context context, String url, String name) {
        WebviewLauncher.launchWithTitle(context, url, name);
    }
}
