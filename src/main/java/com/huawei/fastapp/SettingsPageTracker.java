package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Notes when the user was sent to the app store's restriction settings page from the grade
 * restriction dialog.
 */
public class SettingsPageTracker {
    public static final SettingsPageTracker INSTANCE = new SettingsPageTracker();

    private static final String TAG = "SettingsPageTracker";

    private volatile long lastJumpTime;

    private SettingsPageTracker() {
    }

    public void onJump() {
        lastJumpTime = System.currentTimeMillis();
        FastLogUtils.i(TAG, "jump to restriction settings page at " + lastJumpTime);
    }
}
