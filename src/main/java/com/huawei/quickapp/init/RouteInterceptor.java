/*
 * shouldIntercept returns false for any input and never calls the Completion block.
 */
package com.huawei.quickapp.init;

import android.app.Activity;

/**
 * 打开拦截的默认实现，不拦截
 */
public final class RouteInterceptor {
    public static boolean shouldIntercept(AppEventListener listener, Activity activity, String packageName,
        AppEventListener.Completion block) {
        return false;
    }
}
