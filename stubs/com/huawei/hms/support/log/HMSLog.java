// Stands in for the maker's mobile services SDK log utility com.huawei.hms.support.log.HMSLog: writes through android.util.Log.
package com.huawei.hms.support.log;

import android.content.Context;
import android.util.Log;

public class HMSLog {
    private static final String PREFIX = "HMSSDK_";

    public static void init(Context context, int level, String tag) {
        // android.util.Log needs no set-up.
    }

    /**
     * Always true, because init keeps no level here; in the SDK, init sets the log level this
     * reports against.
     */
    public static boolean isErrorEnable() {
        return true;
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable e) {
        Log.i(PREFIX + tag, String.valueOf(msg), e);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(PREFIX + tag, String.valueOf(msg), e);
    }

    public static void e(String tag, long errorCode, String msg) {
        Log.e(PREFIX + tag, "[" + errorCode + "] " + msg);
    }
}
