/*
 * Writes info, warning and error messages to the Android log under one tag; verbose and debug
 * calls are accepted but write nothing.
 */
package com.huawei.fastapp;

import android.util.Log;

public class HbsLogger {
    private static final String LOG_TAG = "HbsFramework";

    public static void logVerbose(String msg) {

    }

    public static void logDebug(String msg) {

    }

    public static void logInfo(String msg) {
        Log.i(LOG_TAG, msg);
    }

    public static void logWarn(String msg) {
        Log.w(LOG_TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(LOG_TAG, msg);
    }
}
