// Stands in for the maker's network framework common library (com.huawei.hms.framework.common): Logger, through android.util.Log.
package com.huawei.hms.framework.common;

import android.util.Log;

public class Logger {
    private static final String PREFIX = "NetworkKit_";

    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(java.util.Locale.ROOT, format, args);
        } catch (java.util.IllegalFormatException e) {
            return format + " " + java.util.Arrays.toString(args);
        }
    }

    public static void v(String tag, String format, Object... args) {
        Log.v(PREFIX + tag, format(format, args));
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(PREFIX + tag, format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(PREFIX + tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(PREFIX + tag, format(format, args));
    }

    public static void w(String tag, String msg, Throwable e) {
        Log.w(PREFIX + tag, msg, e);
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(PREFIX + tag, format(format, args));
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(PREFIX + tag, msg, e);
    }
}
