package com.huawei.fastapp.api.module;

import android.app.Activity;
import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * The "internal.application" module: app-level calls the page framework makes for itself (not a
 * public system.* API). exit() closes the page activity the calling instance runs in.
 */
public class ApplicationModule extends WXModule {
    private static final String TAG = "ApplicationModule";

    @JSMethod(uiThread = true)
    public void exit() {
        if (mWXSDKInstance == null) {
            FastLogUtils.e(TAG, "exit: no instance");
            return;
        }
        Context context = mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        } else {
            FastLogUtils.w(TAG, "exit: the instance does not run in an activity");
        }
    }
}
