package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

/**
 * AppLifecycleHandler
 */
public interface AppLifecycleHandler {

    /**
     * @param context context.
     * @return true enabled false disabled.
     */
    boolean isEnabled(Context context);

    /**
     * @param context context.
     */
    void onRelease(Context context);

    /**
     * Unlike the other callbacks, this one takes no context or activity.
     */
    void onStart();

    /**
     * @param activity  activity.
     * @param eventName action name.
     */
    void onEvent(Activity activity, String eventName);

    /**
     * @param activity activity.
     */
    void onActivityShown(Activity activity);
}
