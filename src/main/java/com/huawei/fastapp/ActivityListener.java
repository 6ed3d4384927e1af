package com.huawei.fastapp;

import android.app.Activity;

/**
 * Listener that receives an Activity.
 *
 */
public interface ActivityListener {

    /**
     * Called with the current activity.
     *
     * @param activity the current activity instance.
     */
    void onActivityReady(Activity activity);
}
