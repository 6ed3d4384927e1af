/*
 * Typed readers for system properties: string, boolean and int lookups each fall back to the given
 * default if the lookup throws a RuntimeException, so callers need no try block of their own.
 */
package com.huawei.appmarket.sdk.support.system;

import android.os.SystemProperties;

/**
 * Reads system properties; unset properties give the default.
 */
public final class SystemPropertiesUtil {
    private SystemPropertiesUtil() {
    }

    /**
     * Empty-string default keeps the result non-null for callers that only check isEmpty.
     */
    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        try {
            return SystemProperties.get(key, def);
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        try {
            return SystemProperties.getBoolean(key, def);
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static int getInt(String key, int def) {
        try {
            return SystemProperties.getInt(key, def);
        } catch (RuntimeException e) {
            return def;
        }
    }
}
