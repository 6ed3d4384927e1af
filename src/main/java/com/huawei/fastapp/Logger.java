/*
 * Static log helpers that forward to FastLogUtils: info goes to i, warn and warnLog go to w, and
 * trace, traceLog, verbose and verboseLog all go to d. isDebugEnabled asks the platform log for
 * the fixed tag instead of FastLogUtils.
 */
package com.huawei.fastapp;

import android.util.Log;

import com.huawei.fastapp.utils.FastLogUtils;

public class Logger {
    private static final String LOG_TAG = "FastApp";

    public static void info(String tag, String msg) {
        FastLogUtils.i(tag, msg);
    }

    public static boolean isDebugEnabled() {
        // The platform's default threshold for a tag is INFO, so this is false unless the tag's
        // level is lowered in the system properties.
        return Log.isLoggable(LOG_TAG, Log.DEBUG);
    }

    public static void trace(String tag, String msg) {
        FastLogUtils.d(tag, msg);
    }

    public static void traceLog(String tag, String msg) {
        FastLogUtils.d(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        FastLogUtils.d(tag, msg);
    }

    public static void verboseLog(String tag, String msg) {
        FastLogUtils.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        FastLogUtils.w(tag, msg);
    }

    public static void warnLog(String tag, String msg) {
        FastLogUtils.w(tag, msg);
    }

}
