/*
 * Computes three logging switches once, when the class loads, from a system property and from
 * static fields of android.util.Log read by reflection. LogcatNode queries these switches to
 * decide which levels reach logcat.
 */
package com.huawei.appmarket.sdk.log.core;

import android.util.Log;

import com.huawei.appmarket.sdk.logging.delegate.Logger;
import com.huawei.appmarket.sdk.support.os.SystemPropertiesUtil;

public class LogConfig {
    public static final String TAG = "LogConfig";
    private static boolean moduleLogEnabled;
    private static boolean hwInfoEnabled;
    private static final boolean ENABLED = true;

    public static boolean isModuleLogEnabled() {
        return moduleLogEnabled;
    }

    public static boolean isHwInfoEnabled() {
        return hwInfoEnabled;
    }

    public static boolean isSdkDebugEnabled() {
        return ENABLED;
    }

    static {
        // The ro.debuggable value is the fallback, and it stays in effect if the reflective reads
        // below fail before HWINFO is read.
        hwInfoEnabled = SystemPropertiesUtil.getBoolean("ro.debuggable", false);
        try {
            Class<?> clazz = Class.forName("android.util.Log");
            boolean hwLogEnabled = clazz.getField("HWLog").getBoolean(null);
            boolean hwModuleLogEnabled = clazz.getField("HWModuleLog").getBoolean(null);

            // Module logging is on when HWLog is set, or when HWModuleLog is set and the current
            // Logger tag is loggable at DEBUG. A missing field ends the block at the point where
            // it is read, so any flag not yet assigned keeps its earlier value.
            moduleLogEnabled = hwLogEnabled ||
                    (hwModuleLogEnabled && Log.isLoggable(Logger.getTag(), Log.DEBUG));
            hwInfoEnabled = clazz.getField("HWINFO").getBoolean(null) ||
                    (hwModuleLogEnabled && Log.isLoggable(Logger.getTag(), Log.INFO));

        } catch (NoSuchFieldException | ClassNotFoundException e) {
            Logger.info(TAG, "NoSuchFieldException");
        } catch (IllegalAccessException e) {
            Logger.info(TAG, "IllegalAccessException");
        }
    }
}
