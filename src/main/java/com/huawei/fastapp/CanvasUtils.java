/*
 * Helpers shared by canvas code turn loosely typed page values into numbers, booleans, strings,
 * colors and arrays, and convert lengths between device pixels and dp through the display density.
 * They also build the {code, message} or data objects handed to a JSCallback. Every length parser
 * goes through lengthPx, which reads the number with number() and then uses the "px" suffix to
 * decide whether to scale it. Result builders invoke the callback once when it is present, and
 * also return the object they passed. A null context counts as density 1 everywhere except pxToDp.
 */
package com.huawei.fastapp;

import android.content.Context;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

public class CanvasUtils {
    /**
     * Numbers convert directly. Any other value is read from the longest leading run of digits,
     * signs, dots and exponent letters in its trimmed text, so "12dp" and "12px" both give 12 and
     * "abc" gives null.
     */
    private static Float number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value == null) {
            return null;
        }
        String text = String.valueOf(value).trim();
        int end = 0;
        // The scan stops at the first other character. A prefix such as "1e" or "--" then fails in
        // parseFloat and yields null rather than throwing.
        while (end < text.length() && "+-.0123456789eE".indexOf(text.charAt(end)) >= 0) {
            end++;
        }
        try {
            return end == 0 ? null : Float.parseFloat(text.substring(0, end));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JSONObject errorObject(int code, String message) {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("message", message);
        return result;
    }

    private static float density(Context context) {
        // Without a context, density 1 makes dp and px equal.
        return context == null ? 1f : context.getResources().getDisplayMetrics().density;
    }

    /**
     * A length in pixels: "px" values as they are, "dp" values and plain numbers scaled by the
     * density; the default (in dp) when the text is no number.
     */
    private static float lengthPx(Context context, Object text, double defaultDp) {
        Float value = number(text);
        if (value == null) {
            // Example: a defaultDp of 4 at density 2.5 gives 10 px.
            return (float) defaultDp * density(context);
        }
        String raw = String.valueOf(text).trim();
        // The suffix is checked on the raw text, so at density 3 "12px" stays 12 while "12" and
        // "12dp" both become 36.
        if (raw.endsWith("px")) {
            return value;
        }
        return value * density(context);
    }
    /**
     * The callback gets the same {code, message} object that is returned; errorResult and fail
     * give the same result.
     */
    public static JSONObject buildFailResult(int code, String message, JSCallback callback, JSONObject instanceId) {
        JSONObject result = errorObject(code, message);
        if (callback != null) {
            callback.invoke(result);
        }
        return result;
    }

    public static JSONObject buildSuccessResult(JSONObject data, Object callback, JSONObject instanceId) {
        // The caller's own object is returned and passed on, and null data becomes a fresh empty
        // object; the same holds for success and successResult.
        JSONObject result = data == null ? new JSONObject() : data;
        if (callback instanceof JSCallback) {
            ((JSCallback) callback).invoke(result);
        }
        return result;
    }

    /**
     * Device pixels (a touch point) in the page's dp units.
     */
    public static float convertPixels(Context context, float px) {
        // Example: 90 px at density 2 gives 45.
        return px / density(context);
    }

    /**
     * A measured view size in device pixels as the style value reported to the page (dp units).
     */
    public static Object convertPxToStyleValue(Context context, int px) {
        // The int is divided as a float and returned boxed, so 25 px at density 2 gives 12.5.
        return px / density(context);
    }

    public static float convertToPixels(Context context, int dp) {
        return dp * density(context);
    }

    public static float dipToPx(Context context, double dp) {
        return (float) dp * density(context);
    }

    public static JSONObject errorResult(int code, String message, JSCallback callback, JSONObject instanceId) {
        JSONObject result = errorObject(code, message);
        if (callback != null) {
            callback.invoke(result);
        }
        return result;
    }

    public static JSONObject fail(int code, String message, JSCallback callback, JSONObject instanceId) {
        JSONObject result = errorObject(code, message);
        if (callback instanceof JSCallback) {
            ((JSCallback) callback).invoke(result);
        }
        return result;
    }

    public static boolean floatEquals(float v1, float v2) {
        // Treats floats within 1e-6 of each other as equal, whatever their magnitude.
        return Math.abs(v1 - v2) < 1e-6f;
    }

    public static Object fromPx(Context context, float px) {
        return px / density(context);
    }

    public static boolean getBoolean(Object value, Boolean defaultValue) {
        // A Boolean is taken as is. Any other non-null value is parsed from its trimmed text, so
        // only "true" in any case gives true and "1" gives false. A null value falls back to
        // defaultValue, and a null default means false.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value != null) {
            return Boolean.parseBoolean(String.valueOf(value).trim());
        }
        return defaultValue != null && defaultValue;
    }

    public static boolean getBooleanValue(Object value, String defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // For a null value the default text is parsed instead, and a null default parses as false.
        return Boolean.parseBoolean(value == null ? defaultValue : String.valueOf(value).trim());
    }

    public static String getString(Object value, String defaultValue) {
        // Non-string values become their String.valueOf text; only null uses the default.
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static void invokeEmptySuccess(JSCallback callback, Object instanceId) {
        if (callback != null) {
            callback.invoke(new JSONObject());
        }
    }

    /**
     * Sends the same {code, message} shape but returns nothing; a null callback makes the call a
     * no-op.
     */
    public static void invokeError(int code, String message, JSCallback callback, Object instanceId) {
        if (callback != null) {
            callback.invoke(errorObject(code, message));
        }
    }

    public static void invokeSuccess(JSONObject data, JSCallback callback, Object instanceId) {
        if (callback != null) {
            callback.invoke(data == null ? new JSONObject() : data);
        }
    }

    public static boolean isRtl() {
        // The direction comes from the default locale, not from any view's layout direction.
        return android.text.TextUtils.getLayoutDirectionFromLocale(java.util.Locale.getDefault()) == android.view.View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean parseBoolean(Object input, Object defaultValue) {
        // The default is used only when input is null. A Boolean wins directly, other values go
        // through their trimmed text, and null on both sides gives false.
        Object value = input == null ? defaultValue : input;
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && Boolean.parseBoolean(String.valueOf(value).trim());
    }

    public static int parseColor(String color) {
        return parseColorOrDefault(color, android.graphics.Color.TRANSPARENT);
    }

    public static int parseColor(Object color, int defaultColor) {
        // A Number is taken as a packed ARGB int as is; other values are parsed from their text.
        if (color instanceof Number) {
            return ((Number) color).intValue();
        }
        return parseColorOrDefault(color == null ? null : String.valueOf(color), defaultColor);
    }

    public static int parseColorOrDefault(String color, int defaultColor) {
        try {
            // Color.parseColor throws IllegalArgumentException for text it does not know, and that
            // maps to the default, as null does.
            return color == null ? defaultColor : android.graphics.Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /**
     * parseDimension, parseDpSize, parseLengthPx, parsePixelSize and parseSize all delegate to
     * lengthPx and differ only in the default's type.
     */
    public static float parseDimension(Context context, String text, double defaultDp) {
        return lengthPx(context, text, defaultDp);
    }

    public static float parseDpSize(Context context, String text, int defaultDp) {
        return lengthPx(context, text, defaultDp);
    }

    public static float parseFloat(Object text, double defaultValue) {
        // Example: "1.5rem" gives 1.5, but "2.5em" gives the default because the scan keeps the
        // "e" and "2.5e" does not parse.
        Float value = number(text);
        return value == null ? (float) defaultValue : value;
    }

    public static float[] parseFloatArray(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new float[0];
        }
        // Commas and whitespace both separate, and a run of them counts once, so "1, 2 3" gives
        // {1, 2, 3}. A part that is no number becomes 0.
        String[] parts = text.trim().split("[,\\s]+");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            Float value = number(parts[i]);
            values[i] = value == null ? 0f : value;
        }
        return values;
    }

    public static float parseLengthPx(Context context, String text, float defaultDp) {
        return lengthPx(context, text, defaultDp);
    }

    public static float parsePixelSize(Context context, String text, double defaultDp) {
        return lengthPx(context, text, defaultDp);
    }

    public static short[] parseShortArray(String text) {
        float[] floats = parseFloatArray(text);
        short[] values = new short[floats.length];
        for (int i = 0; i < floats.length; i++) {
            // The cast truncates toward zero, so "1.9,-2.7" gives {1, -2}.
            values[i] = (short) floats[i];
        }
        return values;
    }

    public static float parseSize(Context context, String text, int defaultDp) {
        return lengthPx(context, text, defaultDp);
    }

    public static float pxToDp(Context context, float px) {
        // Unlike the other converters, this reads the context directly, so the context must not be
        // null.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static JSONObject success(JSONObject data, Object callback, JSONObject instanceId) {
        JSONObject result = data == null ? new JSONObject() : data;
        if (callback instanceof JSCallback) {
            ((JSCallback) callback).invoke(result);
        }
        return result;
    }

    public static JSONObject successResult(JSONObject data, JSCallback callback, JSONObject instanceId) {
        JSONObject result = data == null ? new JSONObject() : data;
        if (callback != null) {
            callback.invoke(result);
        }
        return result;
    }

    public static int toColor(String color) {
        return parseColor(color);
    }

    /**
     * A length text ("12", "12dp", "12px") in device pixels; defaultPx when the text is no number.
     */
    public static float toPixels(Context context, String text, float defaultPx) {
        // Here the fallback is used as pixels without scaling. The 0 passed on is never reached,
        // because the text is already known to be a number.
        if (number(text) == null) {
            return defaultPx;
        }
        return lengthPx(context, text, 0);
    }

    public static float toPx(Context context, double dp) {
        return (float) dp * density(context);
    }

    public static String valueToString(Object input, Object defaultValue) {
        Object value = input == null ? defaultValue : input;
        // Null only when both input and default are null.
        return value == null ? null : String.valueOf(value);
    }

}
