/*
 * Static wrappers over FastLogUtils. Each short name (d, i, w, e) has a long twin (debug, info,
 * warn, error) that logs at the same level with the same arguments, so the two can be used
 * interchangeably.
 */
package com.huawei.fastapp.utils;

/**
 * Short-named tagged log lines; forwards to FastLogUtils.
 */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String message) {
        FastLogUtils.d(tag, message);
    }

    public static void debug(String tag, String message) {
        FastLogUtils.d(tag, message);
    }

    public static void i(String tag, String message) {
        FastLogUtils.i(tag, message);
    }

    public static void info(String tag, String message) {
        FastLogUtils.i(tag, message);
    }

    public static void w(String tag, String message) {
        FastLogUtils.w(tag, message);
    }

    public static void warn(String tag, String message) {
        FastLogUtils.w(tag, message);
    }

    public static void e(String tag, String message) {
        FastLogUtils.e(tag, message);
    }

    /**
     * Same as the two-argument e, with the throwable passed through as well.
     */
    public static void e(String tag, String message, Throwable tr) {
        FastLogUtils.e(tag, message, tr);
    }

    public static void error(String tag, String message) {
        FastLogUtils.e(tag, message);
    }

    public static void error(String tag, String message, Throwable tr) {
        FastLogUtils.e(tag, message, tr);
    }
}
