package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.core.AppInfo2;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * What is left of a quick app once its last activity is gone: the temporary file uris handed to it
 * stop resolving.
 */
public class AppExitHandler {
    private static final String TAG = "AppExitHandler";

    private final AppInfo2 appInfo;

    public AppExitHandler(Context context, AppInfo2 appInfo) {
        this.appInfo = appInfo;
    }

    public void handleExit() {
        FastLogUtils.i(TAG, "app exit: " + appInfo.getPackageName());
        FileUriUtils.clearExtFileMap();
    }
}
