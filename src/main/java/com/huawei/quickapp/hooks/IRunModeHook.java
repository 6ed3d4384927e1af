/*
 * Host-supplied check of which run mode applies for a context; it is stored through
 * QuickAppManager.setRunModeHook.
 */
package com.huawei.quickapp.hooks;

import android.content.Context;

public interface IRunModeHook {
    boolean isTrialMode(Context context);

    boolean isFullMode(Context context);
}
