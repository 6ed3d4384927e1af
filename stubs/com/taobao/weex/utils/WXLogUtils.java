// Stand-in for the JS bridge's logger (com.taobao.weex.utils.WXLogUtils): writes through
// android.util.Log.
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    public static final String WEEX_TAG = "weex";
    public static final String WEEX_PERF_TAG = "weex_perf";

    private static String sLogUtilClass;
    private static String sDebugToolClass;
    private static boolean sShowStackTrace;

    public static void setLogUtilClass(String className) {
        sLogUtilClass = className;
    }

    public static void setDebugToolClass(String className) {
        sDebugToolClass = className;
    }

    public static void setShowStackTrace(boolean show) {
        sShowStackTrace = show;
    }

    public static void d(String msg) {
        d(WEEX_TAG, msg);
    }

    /**
     * Writes every message, and a null one as "null". Weex itself logs only in a debuggable app at
     * an allowed log level, and skips empty messages.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, byte[] msg) {
        d(tag, msg == null ? "null" : new String(msg));
    }

    public static void i(String msg) {
        i(WEEX_TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        i(WEEX_TAG, msg);
    }

    public static void v(String msg) {
        v(WEEX_TAG, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(WEEX_TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String prefix, Throwable e) {
        Log.w(WEEX_TAG, prefix, e);
    }

    public static void e(String msg) {
        e(WEEX_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, byte[] msg) {
        e(tag, msg == null ? "null" : new String(msg));
    }

    public static void e(String prefix, Throwable e) {
        if (sShowStackTrace) {
            Log.e(WEEX_TAG, prefix, e);
        } else {
            Log.e(WEEX_TAG, prefix + " " + e);
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void wtf(String msg) {
        Log.wtf(WEEX_TAG, String.valueOf(msg));
    }

    public static String getStackTrace(Throwable e) {
        return e == null ? "" : Log.getStackTraceString(e);
    }
}
