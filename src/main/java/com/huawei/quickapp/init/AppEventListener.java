/*
 * Callbacks from the runtime to the host for app lifecycle events, keyed by app id.
 * shouldInterceptOpen lets the host stop an open, and RouteInterceptor's default implementation
 * never intercepts.
 */
package com.huawei.quickapp.init;

import android.app.Activity;
import android.content.Context;

public interface AppEventListener {
    void onAppPreloaded(Context context, String appId);

    void onAppInstalled(Context context, String appId);

    void onAppUpdated(Context context, String appId, boolean result);

    void onAppRemoved(Context context, String appId);

    void onAppOpened(Context context, String appId);

    void onAppClosed(Context context, String appId);

    void onAppRenderFail(int code, String reason);

    interface Completion {
        void onComplete();
    }

    boolean shouldInterceptOpen(Activity activity, String appId, Completion completion);
}
