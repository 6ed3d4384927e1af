/*
 * Reports trial mode by asking the run-mode hook from HookProvider; when no hook is installed,
 * trial mode is treated as off.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.quickapp.HookProvider;
import com.huawei.quickapp.hooks.IRunModeHook;

/**
 * 试用场景的工具类
 */
public class TrialModeUtil {
    /**
     * 判断是否试用场景
     */
    public static boolean isTrialMode(Context context) {
        IRunModeHook runModeHookImpl = HookProvider.getInstance().getRunModeHook();
        if (runModeHookImpl != null) {
            return runModeHookImpl.isTrialMode(context);
        }
        return false;
    }
}
