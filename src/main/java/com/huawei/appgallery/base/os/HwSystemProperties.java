/*
 * Reads Android system properties by reflection on android.os.SystemProperties. It returns the
 * caller's default whenever the class, the method or the call is unavailable. The typed getters
 * box the default, pass the matching getter name and primitive type to one generic helper, and
 * unbox its result.
 */
package com.huawei.appgallery.base.os;

import com.huawei.appgallery.base.reflect.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HwSystemProperties {
    private static Class<?> classSystemProperties = null;

    static {
        try {
            // The class is looked up once. If absent it stays null, and every getter then returns
            // its default.
            classSystemProperties = ReflectionHelper.loadClass("android.os.SystemProperties");
        } catch (ClassNotFoundException ignored) {
            classSystemProperties = null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(String key, T def, String method, Class<?> type) {
        if (classSystemProperties == null) {
            return def;
        }

        try {
            // Looks up, for example, getInt(String, int) on each call and invokes it statically
            // with the key and default. SystemProperties itself returns that default when the key
            // is unset.
            Method property = ReflectionHelper.loadMethod(classSystemProperties, method, String.class, type);
            return (T) ReflectionHelper.invokeMethod(property, null, key, def);
        } catch (NoSuchMethodException ignored) {
            // ignored
        } catch (ClassNotFoundException e) {
            // ignored
        } catch (IllegalAccessException e) {
            // ignored
        } catch (IllegalArgumentException e) {
            // ignored
        } catch (InvocationTargetException e) {
            // ignored
        }

        // Reached after any of the caught reflection failures.
        return def;
    }

    public static String get(String key, String def) {
        return get(key, def, "get", String.class);
    }

    public static boolean getBoolean(String key, boolean def) {
        return get(key, Boolean.valueOf(def), "getBoolean", boolean.class).booleanValue();
    }

    public static int getInt(String key, int def) {
        return get(key, Integer.valueOf(def), "getInt", int.class).intValue();
    }

    public static long getLong(String key, long def) {
        return get(key, Long.valueOf(def), "getLong", long.class).longValue();
    }
}
