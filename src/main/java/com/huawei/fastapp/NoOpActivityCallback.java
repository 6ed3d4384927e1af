package com.huawei.fastapp;

import android.app.Activity;

/**
 * Empty implementation of every ActivityLifecycleApi callback, for callers that need a
 * listener but no handling.
 */
public class NoOpActivityCallback implements ActivityLifecycleApi {
    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onTaskStarted(ClientResultCallback task) {

    }

    @Override
    public void onTaskFinished(ClientResultCallback task) {

    }

    @Override
    public void onWindowChanged(Activity activity, boolean isFullScreen) {

    }

    @Override
    public void destroy() {

    }
}
