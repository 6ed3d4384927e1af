package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;

/**
 * Device facts for reports.
 */
public class DeviceInfoUtils {
    /**
     * The Android version of the device, e.g. "12".
     */
    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * The ROM build of the device (its display id).
     */
    public static String getRomVersion(Context context) {
        return Build.DISPLAY;
    }

}
