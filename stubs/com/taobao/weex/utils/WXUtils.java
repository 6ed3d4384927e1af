// Stand-in for the JS bridge's value helpers (com.taobao.weex.utils.WXUtils): reads numbers,
// booleans and strings out of loosely typed script values.
package com.taobao.weex.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.weex.WXEnvironment;

public class WXUtils {
    private static String text(Object value) {
        if (value == null) {
            return null;
        }
        String s = value.toString().trim();
        // Only a "px" suffix is stripped here, so a value such as "10wx" fails to parse and gives
        // the default, unlike Weex, which also accepts "wx" lengths and converts them.
        if (s.endsWith("px")) {
            s = s.substring(0, s.length() - 2).trim();
        }
        return s;
    }

    public static float getFloat(Object value) {
        return getFloat(value, Float.NaN);
    }

    public static Float getFloat(Object value, Float df) {
        if (value == null) {
            return df;
        }
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        String s = text(value);
        if (TextUtils.isEmpty(s)) {
            return df;
        }
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return df;
        }
    }

    public static double getDouble(Object value) {
        Float f = getFloat(value, Float.NaN);
        return f == null ? Double.NaN : f.doubleValue();
    }

    public static int getInt(Object value) {
        return getInteger(value, 0);
    }

    public static Integer getInteger(Object value, Integer df) {
        if (value == null) {
            return df;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String s = text(value);
        if (TextUtils.isEmpty(s)) {
            return df;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                return (int) Float.parseFloat(s);
            } catch (NumberFormatException e2) {
                return df;
            }
        }
    }

    public static long getLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String s = text(value);
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Boolean getBoolean(Object value, Boolean df) {
        if (value == null) {
            return df;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String s = value.toString().trim();
        if ("true".equalsIgnoreCase(s)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(s)) {
            return Boolean.FALSE;
        }
        return df;
    }

    public static String getString(Object value, String df) {
        if (value == null) {
            return df;
        }
        return value instanceof String ? (String) value : value.toString();
    }

    /**
     * Reads a rotation such as "90deg" or "1.5rad" in degrees.
     */
    public static float toRotate(String rotate) {
        if (TextUtils.isEmpty(rotate)) {
            return 0;
        }
        String s = rotate.trim();
        try {
            if (s.endsWith("deg")) {
                return Float.parseFloat(s.substring(0, s.length() - 3));
            }
            if (s.endsWith("rad")) {
                return (float) Math.toDegrees(Float.parseFloat(s.substring(0, s.length() - 3)));
            }
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Available memory of the device in megabytes.
     */
    public static long getAvailMemory(Context context) {
        Context ctx = context != null ? context : WXEnvironment.getApplication();
        if (ctx == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem / 1024 / 1024;
    }
}
