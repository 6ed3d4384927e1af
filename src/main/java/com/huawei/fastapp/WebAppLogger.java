/*
 * Forwards web app log calls to FastLogUtils: d, debug, log and verbose log at debug level, i,
 * info and print at info, warn at warn, and both e forms at error, the three-argument one also
 * passing the JSON exception.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import com.alibaba.fastjson.JSONException;

public class WebAppLogger {
    public static void d(String tag, String message) {
        FastLogUtils.d(tag, message);
    }

    public static void debug(String tag, String message) {
        FastLogUtils.d(tag, message);
    }

    public static void e(String tag, String message) {
        FastLogUtils.e(tag, message);
    }

    public static void e(String tag, String message, JSONException tr) {
        FastLogUtils.e(tag, message, tr);
    }

    public static void i(String tag, String message) {
        FastLogUtils.i(tag, message);
    }

    public static void info(String tag, String message) {
        FastLogUtils.i(tag, message);
    }

    public static void log(String tag, String message) {
        FastLogUtils.d(tag, message);
    }

    /**
     * Uses the tagless FastLogUtils info call, so no tag is given.
     */
    public static void print(String message) {
        FastLogUtils.i(message);
    }

    public static void verbose(String tag, String message) {
        FastLogUtils.d(tag, message);
    }

    public static void warn(String tag, String message) {
        FastLogUtils.w(tag, message);
    }

}
