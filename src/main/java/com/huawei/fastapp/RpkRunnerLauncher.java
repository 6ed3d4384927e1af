package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.app.RpkRunnerActivity;

/**
 * Launch helper of the fast app runner.
 *
 */
public class RpkRunnerLauncher {

    /**
     * get Activity Class Object of fast app runner.
     *
     * @return Class
     */
    public static Class<?> getRunnerActivityClass() {
        return RpkRunnerActivity.class;
    }

    /**
     * prepare the Intent to launch the fast app runner.
     *
     * @param context Context
     * @param intent Intent
     */
    public static void prepareLaunchIntent(Context context, Intent intent) {
        // Changes the passed intent in place: adds the launcher category and targets
        // RpkRunnerActivity explicitly.
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, RpkRunnerActivity.class);
    }
}
