/*
 * Returns the device's Android release string and model name straight from android.os.Build.
 */
package com.huawei.appmarket.sdk.util.device;

import android.os.Build;

/**
 * Facts about the device.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
