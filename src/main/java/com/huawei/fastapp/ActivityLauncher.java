/*
 * Declares a plugin contract for launching an activity: checking whether it is available and
 * supported, building an intent from a string and extras, and launching with a callback.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.app.processManager.LaunchActivityTask.LaunchCallback;

import android.content.Context;
import android.content.Intent;

public interface ActivityLauncher extends PluginBase {
    Intent createIntent(Context context, String str, Intent extras);

    boolean isAvailable(Context context);

    boolean isSupported(Context context);

    void launch(Context context, LaunchCallback callback);
}
