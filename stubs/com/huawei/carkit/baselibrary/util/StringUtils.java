// Stand-in for com.huawei.carkit.baselibrary.util.StringUtils of the phone maker's car kit (carkit), which no registry serves:
// plain string helpers.
package com.huawei.carkit.baselibrary.util;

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
     * Masks the middle of a text for logs: the first and last quarter stay, the rest becomes '*'.
     */
    public static String anonymize(String str) {
        if (str == null || str.isEmpty()) {
            return "";
        }
        int keep = str.length() / 4;
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            sb.append(i < keep || i >= str.length() - keep ? str.charAt(i) : '*');
        }
        return sb.toString();
    }

    /**
     * A random id of 32 hex characters.
     */
    public static String generateId() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }
}
