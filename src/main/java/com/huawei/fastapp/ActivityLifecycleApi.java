/*
 * Activity lifecycle hooks exposed as an IApi module: pause, resume, window visibility changes,
 * task start and finish with a result callback, and destroy.
 */
package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * NoOpActivityCallback is declared as the default implementation of this API.
 */
@DefaultImpl(NoOpActivityCallback.class)
public interface ActivityLifecycleApi extends IApi
{
    void destroy();

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onTaskFinished(ClientResultCallback callback);

    void onTaskStarted(ClientResultCallback callback);

    void onWindowChanged(Activity activity, boolean visible);
}
