package com.huawei.appmarket.sdk.support.log.impl.base.util;

/**
 * Formatting helpers for log lines.
 */
public final class FormatUtils {
    private FormatUtils() {
    }

    /**
     * "[start, end]".
     */
    public static String formatRange(int start, int end) {
        return "[" + start + ", " + end + "]";
    }
}
