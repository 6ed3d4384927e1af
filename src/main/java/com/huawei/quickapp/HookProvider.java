package com.huawei.quickapp;

import com.huawei.quickapp.hooks.IRunModeHook;

/**
 * Gives engine code the hooks the host registered with QuickAppManager.
 */
public final class HookProvider {
    private static final HookProvider INSTANCE = new HookProvider();

    private HookProvider() {
    }

    public static HookProvider getInstance() {
        return INSTANCE;
    }

    public IRunModeHook getRunModeHook() {
        return QuickAppManager.getInstance().getRunModeHook();
    }
}
