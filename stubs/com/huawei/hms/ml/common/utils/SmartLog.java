// Stands in for the maker's ML kit (com.huawei.hms.mlsdk / com.huawei.hms.ml): ml.common.utils.SmartLog, the kit's logger, through android.util.Log.
package com.huawei.hms.ml.common.utils;

import android.util.Log;

public class SmartLog {
    private static final String PREFIX = "MLKit_";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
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
}
