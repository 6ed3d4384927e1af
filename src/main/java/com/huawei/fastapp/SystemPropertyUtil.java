/*
 * Reads Android system properties through reflection on android.os.SystemProperties and offers a
 * boolean view with a default.
 */
package com.huawei.fastapp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 系统属性获取工具类
 *
 */
public abstract class SystemPropertyUtil {

    private static final String TAG = "PropertyUtil";

    /**
     * 获取系统属性
     *
     * @param key 要获取的属性名
     * @return 返回对应属性名的属性值
     */
    public static String getSystemProperty(String key) {
        Class<?> clz;
        try {
            // The class is looked up at run time. Each reflective failure caught below is logged
            // and turns into an empty string.
            clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class);
            // get is static, so the first argument to invoke is not used as a receiver.
            return (String) method.invoke(clz, key);
        } catch (IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "IllegalArgumentException get system properties error!",  e);
        } catch (ClassNotFoundException e) {
            AppLogger.errorLog(TAG, "ClassNotFoundException get system properties error!",  e);
        } catch (NoSuchMethodException e) {
            AppLogger.errorLog(TAG, "NoSuchMethodException get system properties error!",  e);
        } catch (IllegalAccessException e) {
            AppLogger.errorLog(TAG, "IllegalAccessException get system properties error!", e);
        } catch (InvocationTargetException e) {
            AppLogger.errorLog(TAG, "InvocationTargetException get system properties error!", e);
        }
        return "";
    }

    /**
     * 获取系统属性
     *
     * @param key 要获取的属性名
     * @param def 如果无法获取属性名对应的属性值时返回值
     * @return 返回对应属性名的属性值
     */
    public static boolean getBooleanProperty(String key, boolean def) {
        String value = getSystemProperty(key);
        // A blank value, including the empty string returned on failure, falls back to def.
        if (StringCheckUtils.isBlank(value)) {
            return def;
        } else {
            // Boolean.valueOf is true only for "true" in any case, so "1" or "yes" give false.
            return Boolean.valueOf(value);
        }
    }
}
