// Stand-in for com.huawei.carkit.baselibrary.utils.StringUtils of the phone maker's car kit (carkit), which no registry serves:
// plain string helpers.
package com.huawei.carkit.baselibrary.utils;

/**
 * String helpers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String generateUuid() {
        return java.util.UUID.randomUUID().toString();
    }
}
