package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

import com.huawei.fastapp.app.upgrade.AppUpgradeChecker;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.init.AppEventListener;
import com.huawei.quickapp.init.RouteInterceptor;

/**
 * lifecycle listener of app
 */
public class EngineLifecycleListener implements AppEventListener {

    private static final String LOG_TAG = "EngineLifecycleImpl";

    @Override
    public void onAppRenderFail(int code, String reason) {
        FastLogUtils.e(LOG_TAG, "onAppRenderFail code = " + code + ",reason = " + reason);
    }

    /**
     * checks for an engine update when an app is opened
     *
     * @param context context
     * @param packageName package name.
     */
    @Override
    public void onAppOpened(Context context, String packageName) {
        // Runs on every app open, so the engine update check happens once per launch of an app.
        AppUpgradeChecker.checkEngineUpdate(context);
    }

    /**
     * Close, install, update and preload events need no action here.
     */
    @Override
    public void onAppClosed(Context context, String packageName) {

    }

    @Override
    public void onAppInstalled(Context context, String packageName) {

    }

    /**
     * Listen for the event that the application is removed.
     *
     * @param packageName package name
     */
    @Override
    public void onAppRemoved(Context context, String packageName) {
        // Re-initialises the SDK with the application context. context must not be null.
        SdkInitializer.getInstance().init(context.getApplicationContext());
    }

    @Override
    public void onAppUpdated(Context context, String packageName, boolean isReload) {

    }

    @Override
    public boolean shouldInterceptOpen(Activity activity, String url, Completion completion) {
        // Passes this listener along, so the interceptor can call back into it.
        return RouteInterceptor.shouldIntercept(this, activity, url, completion);
    }

    @Override
    public void onAppPreloaded(Context context, String packageName) {

    }

}
