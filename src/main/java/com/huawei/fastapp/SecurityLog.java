/*
 * Static logging helpers that send messages to android.util.Log at error, warn, info and verbose
 * levels. Each call uses a tag built by prefixTag.
 */
package com.huawei.fastapp;

import android.util.Log;

/**
 * 安全公共组件日志
 * 输出 error, warn, info, verbose 日志到系统日志
 */
public class SecurityLog {
    private static final String TAG_PREFIX = "SecurityComp";
    private static String prefixTag(String tag) {
        // Example: tag "Net" becomes "SecurityComp10105306: Net", using VERSION_CODE from
        // SecurityBuildConfig.
        return TAG_PREFIX + SecurityBuildConfig.VERSION_CODE + ": " + tag;
    }
    public static void error(String tag, String msg) {
        Log.e(prefixTag(tag), msg);
    }
    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        Log.e(prefixTag(tag), msg, tr);
    }
    public static void info(String tag, String msg) {
        Log.i(prefixTag(tag), msg);
    }
    public static void verbose(String tag, String msg) {
        Log.v(prefixTag(tag), msg);
    }
    public static void warn(String tag, String msg) {
        Log.w(prefixTag(tag), msg);
    }
    /**
     * Debug messages are accepted but written nowhere.
     */
    public static void debug(String tag, String msg) {
    }
}
