/*
 * Callback contract receiving the Activity when it resumes, pauses or is destroyed.
 */
package com.huawei.fastapp;

import android.app.Activity;

public interface ActivityLifecycleListener {

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityDestroyed(Activity activity);
}
