// Stand-in for com.huawei.carkit.baselibrary.log.Logger2 of the phone maker's car kit (carkit), which no registry serves.
// Plain logging.
package com.huawei.carkit.baselibrary.log;

import android.util.Log;

/**
 * Logger of the car kit (tag "CarKit" unless one is given).
 */
public final class Logger2 {
    private static final String TAG = "CarKit";

    private Logger2() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void exception(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }

    public static void printException(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }
}
