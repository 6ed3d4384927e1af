/*
 * Forwards each call to FastLogUtils at the level the method name gives. The one-argument forms
 * use the shared default tag.
 */
package com.huawei.fastapp.utils;

/**
 * Tagged log lines of the loader; forwards to FastLogUtils.
 */
public final class LoaderLogger {
    /**
     * Used as the tag by the overloads that take no tag.
     */
    private static final String DEFAULT_TAG = "FastApp";

    private LoaderLogger() {
    }

    public static void debug(String message) {
        FastLogUtils.d(DEFAULT_TAG, message);
    }

    public static void debug(String tag, String message) {
        FastLogUtils.d(tag, message);
    }

    public static void info(String message) {
        FastLogUtils.i(DEFAULT_TAG, message);
    }

    public static void info(String tag, String message) {
        FastLogUtils.i(tag, message);
    }

    /**
     * log writes at info level, the same as info.
     */
    public static void log(String tag, String message) {
        FastLogUtils.i(tag, message);
    }

    public static void error(String message) {
        FastLogUtils.e(DEFAULT_TAG, message);
    }

    public static void error(String tag, String message) {
        FastLogUtils.e(tag, message);
    }

    /**
     * The throwable is passed through to FastLogUtils along with the message.
     */
    public static void error(String tag, String message, Throwable tr) {
        FastLogUtils.e(tag, message, tr);
    }
}
