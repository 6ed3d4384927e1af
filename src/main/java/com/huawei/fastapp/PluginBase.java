/*
 * A plugin contract with two boolean checks on a context, the foreground one also taking a launch
 * callback.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.app.processManager.LaunchActivityTask.LaunchCallback;

public interface PluginBase {
    boolean checkBackground(Context context);

    boolean checkForeground(Context context, LaunchCallback callback);

}
