package com.huawei.fastapp;

import android.text.TextUtils;

/**
 * Reads a style value as text.
 */
public class StyleValueUtils {
    /**
     * The value as a string (a property value's string, a string, or any other value's text), or the
     * default when there is none.
     */
    public static String getString(Object value, String defaultValue) {
        String text = null;
        if (value instanceof PropertyValue) {
            text = ((PropertyValue) value).getString();
        } else if (value != null) {
            text = value.toString();
        }
        return TextUtils.isEmpty(text) ? defaultValue : text;
    }
}
