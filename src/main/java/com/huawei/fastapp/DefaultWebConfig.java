package com.huawei.fastapp;

import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * The bridge settings of a web view that no app component hosts (FastWebView's default when it is
 * given none): calls from the page have no host to go to and are dropped, geolocation is refused,
 * there is no lifecycle listener, and the app info is empty.
 */
public class DefaultWebConfig extends JsBridgeHandler {
    private static final String TAG = "DefaultWebConfig";

    private final RuntimeAppInfo appInfo = new RuntimeAppInfo();

    @Override
    public void onNativeCall(String str) {
        FastLogUtils.w(TAG, "no host for the page's native call");
    }

    @Override
    public void onPostMessage(String url) {
        FastLogUtils.w(TAG, "no host for the page's message");
    }

    /**
     * Without a host app nobody can grant the page's geolocation request: it is refused.
     */
    @Override
    public void setCallback(BooleanChangeListener listener) {
        if (listener != null) {
            listener.onStateChanged(false);
        }
    }

    @Override
    public void getBase64InfoFromBlobURL(boolean blobURL, String str) {
        FastLogUtils.w(TAG, "no host for the page's blob data");
    }

    @Override
    public WebViewLifecycleListener getWebViewClient() {
        return null;
    }

    @Override
    public RuntimeAppInfo getDialogContext() {
        return appInfo;
    }
}
