package com.huawei.fastapp.utils;

/**
 * Short debug log lines; forwards to FastLogUtils.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void d(String tag, String message) {
        FastLogUtils.d(tag, message);
    }

    public static void e(String tag, String message) {
        FastLogUtils.e(tag, message);
    }
}
