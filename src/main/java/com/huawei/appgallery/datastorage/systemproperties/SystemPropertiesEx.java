package com.huawei.appgallery.datastorage.systemproperties;

import android.os.SystemProperties;

/**
 * Reads system properties; a property that is not set gives the default.
 */
public final class SystemPropertiesEx {
    private SystemPropertiesEx() {
    }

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

    public static long getLong(String key, long def) {
        try {
            return SystemProperties.getLong(key, def);
        } catch (RuntimeException e) {
            return def;
        }
    }
}
