/*
 * Host callbacks for the seven page lifecycle stages, each given the Activity and the quick app's
 * package name; the listener is set through QuickAppConfig's builder.
 */
package com.huawei.quickapp.init;

import android.app.Activity;

public interface PageLifecycleListener {
    void onPageCreate(Activity activity, String packageName);

    void onPageStart(Activity activity, String packageName);

    void onPageResume(Activity activity, String packageName);

    void onPagePause(Activity activity, String packageName);

    void onPageStop(Activity activity, String packageName);

    void onPageDestroy(Activity activity, String packageName);

    void onPageRestart(Activity activity, String packageName);
}
