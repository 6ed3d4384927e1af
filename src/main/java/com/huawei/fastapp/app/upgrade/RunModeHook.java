/*
 * Answers the full-mode and trial-mode questions by delegating each to the shared RunModeManager
 * instance with the given context.
 */
package com.huawei.fastapp.app.upgrade;

import android.content.Context;

import com.huawei.fastapp.RunModeManager;
import com.huawei.quickapp.hooks.IRunModeHook;

public class RunModeHook implements IRunModeHook {

    @Override
    public boolean isFullMode(Context context) {
        return RunModeManager.getInstance().isFullMode(context);
    }

    @Override
    public boolean isTrialMode(Context context) {
        return RunModeManager.getInstance().isTrialMode(context);
    }
}
