/*
 * Null-tolerant string checks and null-to-empty conversion; every method here accepts null without
 * throwing.
 */
package com.huawei.appmarket.sdk.foundation.utils;

/**
 * String helpers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String str) {
        // trim removes leading and trailing characters up to U+0020, so text such as tab, space,
        // newline counts as blank.
        return str == null || str.trim().length() == 0;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String emptyIfNull(String str) {
        return str == null ? "" : str;
    }
}
