package com.huawei.fastapp.sdk.launcher;

import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.app.RpkRunnerActivity;

public class LauncherHelper {

    /**
     * Get the Activity class of Fast App Launcher Activity
     *
     * @return LauncherActivity class
     */
    public static Class<?> getLauncherActivity() {
        return RpkRunnerActivity.class;
    }

    /**
     * Changes the passed intent in place: it adds the launcher category and targets
     * RpkRunnerActivity.
     */
    public static void setLauncherIntent(Context context, final Intent intent) {
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, LauncherHelper.getLauncherActivity());
    }
}
