/*
 * Static wrappers over android.util.Log at the debug, error, info and warn levels. Each level has
 * one overload that uses the fixed tag and one that takes the caller's tag. Every method checks
 * the same constant flag before logging.
 */
package com.huawei.fastapp;

import android.util.Log;

/**
 * Log util for open skin framework.
 */
public class SkinLogger {

    /**
     * Public frame tag.
     */
    private static final String TAG = "HwSkinner";

    /**
     * Mark whether is in debug mode.
     */
    private static final boolean ENABLED = true;

    public static void debug(String message) {
        if (ENABLED) {
            Log.d(TAG, message);
        }
    }

    public static void debug(String tag, String message) {
        if (ENABLED) {
            Log.d(tag, message);
        }
    }

    public static void error(String message) {
        if (ENABLED) {
            Log.e(TAG, message);
        }
    }

    public static void error(String tag, String message) {
        if (ENABLED) {
            Log.e(tag, message);
        }
    }

    public static void info(String message) {
        if (ENABLED) {
            Log.i(TAG, message);
        }
    }

    public static void info(String tag, String message) {
        if (ENABLED) {
            Log.i(tag, message);
        }
    }

    public static void warn(String message) {
        if (ENABLED) {
            Log.w(TAG, message);
        }
    }

    public static void warn(String tag, String message) {
        if (ENABLED) {
            Log.w(tag, message);
        }
    }

}
