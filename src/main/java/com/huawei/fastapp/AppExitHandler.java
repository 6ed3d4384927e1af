package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * What is left of a quick app once its last activity is gone: the temporary file uris handed to it
 * stop resolving.
 */
public class AppExitHandler {
    private static final String TAG = "AppExitHandler";

    private final RuntimeAppInfo appInfo;

    public AppExitHandler(Context context, RuntimeAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void handleExit() {
        FastLogUtils.i(TAG, "app exit: " + appInfo.getPackageName());
        FileUriUtils.clearExtFileMap();
    }
}
