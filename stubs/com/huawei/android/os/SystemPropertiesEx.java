// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain device that is not the maker's: os.SystemPropertiesEx. The maker's system properties are not set: every read
// answers its default.
package com.huawei.android.os;

public class SystemPropertiesEx {
    public static String get(String key, String def) {
        return def;
    }

    public static boolean getBoolean(String key, boolean def) {
        return def;
    }

    public static int getInt(String key, int def) {
        return def;
    }
}
