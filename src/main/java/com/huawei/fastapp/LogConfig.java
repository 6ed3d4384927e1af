package com.huawei.fastapp;

import android.util.Log;

import java.lang.reflect.Field;

public class LogConfig {
    public static final String TAG = "LogConfig";

    private static final boolean DEBUG_ENABLED = true;

    private static boolean hwLogEnabled;

    private static boolean hwInfoEnabled;

    static {
        // Default from ro.debuggable; it is kept if the HWINFO field cannot be read.
        hwInfoEnabled = SystemPropertyUtil.getBooleanProperty("ro.debuggable", false);
        // Reads the Huawei log switches from android.util.Log via reflection.
        try {
            Class clsLog = Class.forName("android.util.Log");
            Field verField = clsLog.getField("HWLog");
            Field modField = clsLog.getField("HWModuleLog");
            boolean verMark = verField.getBoolean(null);
            boolean modMark = modField.getBoolean(null);

            // HWLog alone turns logging on; otherwise HWModuleLog needs the log tag to be loggable
            // at DEBUG. If the fields are missing it stays false.
            hwLogEnabled = verMark || (modMark && Log.isLoggable(LogFacade.getLogTag(), Log.DEBUG));
            verField = clsLog.getField("HWINFO");
            // Same rule at INFO level, reusing the HWModuleLog flag read above.
            hwInfoEnabled = verField.getBoolean(null)
                    || (modMark && Log.isLoggable(LogFacade.getLogTag(), Log.INFO));
        } catch (NoSuchFieldException | ClassNotFoundException e) {
            LogFacade.verbose(TAG, "NoSuchFieldException");
        } catch (IllegalAccessException e) {
            LogFacade.verbose(TAG, "IllegalAccessException");
        }
    }

    /**
     * Check whether HWLog output is enabled.
     *
     * @return whether HWLog is enabled
     */
    public static boolean isHwLogEnabled() {
        return hwLogEnabled;
    }

    /**
     * Check whether HWINFO is enabled.
     *
     * @return HWINFO
     */
    public static boolean isHwInfoEnabled() {
        return hwInfoEnabled;
    }

    /**
     * Check whether logging is enabled.
     *
     * @return debugMode
     */
    public static boolean isLogEnabled() {
        // Always true, whatever the Huawei switches say.
        return DEBUG_ENABLED;
    }
}
