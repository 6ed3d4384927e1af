/*
 * Lazily created shared instance whose switch check always reports push as off, ignoring the
 * preferences it is given.
 */
package com.huawei.fastapp;

import android.content.SharedPreferences;

public class PushSwitchHelper {
    public PushSwitchHelper() {
    }

    private static PushSwitchHelper sInstance;

    public static synchronized PushSwitchHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PushSwitchHelper();
        }
        return sInstance;
    }

    public boolean isPushSwitchOn(SharedPreferences preferences) {
        return false;
    }

}
