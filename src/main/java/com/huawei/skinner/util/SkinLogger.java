/*
 * Writes to Android's log at debug, warning and error level under one tag; String.valueOf turns a
 * null message into the text "null".
 */
package com.huawei.skinner.util;

import android.util.Log;

/**
 * Logger of the skinner SDK (tag "Skinner").
 */
public final class SkinLogger {
    private static final String TAG = "Skinner";

    private SkinLogger() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
