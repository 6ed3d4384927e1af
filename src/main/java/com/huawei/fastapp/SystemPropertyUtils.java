/*
 * Finds the SystemProperties class by name and calls its static get method through reflection. Any
 * failure is logged with the key.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.Method;

public class SystemPropertyUtils {
    private static final String TAG = "SystemPropertyUtils";

    /**
     * Reads an Android system property (android.os.SystemProperties), "" when unset or unreadable.
     */
    public static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            // The receiver is null because get is static, and the "" argument is what get returns
            // for an unset key.
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            FastLogUtils.w(TAG, "getSystemProperty failed: " + key);
            return "";
        }
    }

}
