/*
 * Static helpers that look up LaunchApi through InterfaceBusManager and forward a URL, optionally
 * with a title and a location flag, to its openPage, openUrl or openApp method.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;

public class WebviewLauncher {

    private static final String TAG = "WebviewLauncher";

    private WebviewLauncher() {
    }

    public static void launch(Context context, String url) {
        // LaunchApi is looked up again on every call; the result is used directly without a null
        // check.
        LaunchApi launchApi = InterfaceBusManager.callMethod(LaunchApi.class);
        launchApi.openPage(context, url);
    }

    public static void launchWithTitle(Context context, String url, String title) {
        LaunchApi launchApi = InterfaceBusManager.callMethod(LaunchApi.class);
        launchApi.openUrl(context, url, title);
    }

    public static void launchWithFlag(Context context, String url, boolean needLbs, String title) {
        LaunchApi launchApi = InterfaceBusManager.callMethod(LaunchApi.class);
        launchApi.openApp(context, url, needLbs, title);
    }

}
