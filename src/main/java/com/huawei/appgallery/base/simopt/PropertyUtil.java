package com.huawei.appgallery.base.simopt;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * PropertyUtil
 */
public abstract class PropertyUtil {
    private static final String TAG = "PropertyUtil";
    /**
     * Read only by harmonyIsOpen.
     */
    private static String PROP_HARMONY_OPEN_LOCALE_KEY = "hw_mc.ag.filter_zapp_enable";

    /**
     * read prop
     *
     * @param key property key
     * @return value of key
     */
    public static String getProp(String key) {

        // The default text covers the InvocationTargetException branch, which does not set its own
        // message.
        String message = "InvocationTargetException get system properties error!";
        Exception exception;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            // get is static, so the receiver argument is ignored.
            return (String) method.invoke(clazz, key);
        } catch (IllegalArgumentException e) {
            exception = e;
            message = "IllegalArgumentException get system properties error!";
        } catch (ClassNotFoundException e) {
            exception = e;
            message = "ClassNotFoundException get system properties error!";
        } catch (NoSuchMethodException e) {
            exception = e;
            message = "NoSuchMethodException get system properties error!";
        } catch (IllegalAccessException e) {
            exception = e;
            message = "IllegalAccessException get system properties error!";
        } catch (InvocationTargetException e) {
            exception = e;
        }
        Log.e(TAG, message, exception);
        // Failure returns "", which callers cannot tell apart from an unset property.
        return "";

    }

    /**
     * Gets prop and Bool.
     *
     * @param key property key
     * @param def default
     * @return boolean value of key, or def if blank
     */
    public static boolean getProp(String key, boolean def) {
        String value = getProp(key);
        // Only "true", ignoring case, gives true. Any other non-blank value such as "1" gives
        // false, not def.
        return isBlank(value) ? def : Boolean.valueOf(value);
    }

    public static boolean harmonyIsOpen() {
        return getProp(PROP_HARMONY_OPEN_LOCALE_KEY, false);
    }


    /**
     * check null or blank
     *
     * @param string string
     * @return true or false
     */
    public static boolean isBlank(String string) {
        // Whitespace-only strings count as blank.
        return string == null || string.trim().length() == 0;
    }
}
