/*
 * Writes framework messages to Android's Log at verbose, debug, info, warn and error level. The
 * private constructor keeps the class static-only, and String.valueOf turns a null message into
 * the text "null" instead of handing null to Log.
 */
package com.huawei.hbs2.framework.utils;

import android.util.Log;

/**
 * Logger of the hbs framework: one tag ("HbsFramework") for all lines.
 */
public final class Logger {
    private static final String TAG = "HbsFramework";

    private Logger() {
    }

    public static void verbose(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Log.e prints the throwable's stack trace after the message.
     */
    public static void error(String msg, Throwable throwable) {
        Log.e(TAG, String.valueOf(msg), throwable);
    }
}
