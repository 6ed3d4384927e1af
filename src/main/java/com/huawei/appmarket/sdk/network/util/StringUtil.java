package com.huawei.appmarket.sdk.network.util;

/**
 * String helpers.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Unicode compatibility normalization (NFKC), so look-alike characters compare equal; null stays null.
     */
    public static String normalize(String str) {
        return str == null ? null : java.text.Normalizer.normalize(str, java.text.Normalizer.Form.NFKC);
    }
}
