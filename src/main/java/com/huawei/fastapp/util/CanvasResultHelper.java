/*
 * Static, stateless helpers. Length conversions scale by the screen width over 750 and fall back
 * when no context is given. Parsers return the caller's default on unreadable text instead of
 * throwing. The many aliases delegate to one core method per kind (toPixel, fromPx, parsePx,
 * parseFloat, parseBoolean, parseColor, success, fail), so a change of behaviour belongs in those
 * cores.
 */
package com.huawei.fastapp.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.JSCallback;

import java.util.Locale;

/**
 * Value helpers of the web page runtime (canvas, map, input, styles): lengths between design px
 * (a 750 px wide design), device px and dp; colours in #rgb, #rrggbb, #aarrggbb, rgb() and
 * rgba() forms; loose parsing of booleans and numbers; and the success / fail answers of script
 * calls ({"code": ..., "data" / "message": ...}).
 */
public final class CanvasResultHelper {
    private static final String TAG = "CanvasResultHelper";

    /**
     * Design lengths are scaled by screenWidth / 750; for example, 375 design px on a 1080 px wide
     * screen is 375 * 1080 / 750 = 540 device px.
     */
    private static final float DESIGN_WIDTH = 750f;

    /**
     * Tolerance for floatEquals: values closer than 1e-6 count as equal whatever their magnitude.
     */
    private static final float EPSILON = 1e-6f;

    private CanvasResultHelper() {
    }

    // ----------------------------------------------------------------- lengths

    private static float screenWidth(Context context) {
        // Without a context the width equals the design width, so toPixel and fromPx return their
        // input unchanged (factor 1).
        if (context == null) {
            return DESIGN_WIDTH;
        }
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // A reported width of 0 or less also falls back to 750, which keeps fromPx from dividing
        // by zero.
        return width > 0 ? width : DESIGN_WIDTH;
    }

    /**
     * Design px to device px.
     */
    public static float toPixel(Context context, float designPx) {
        // Multiplies before dividing; for example, 100 design px on a 720 px screen gives 100 *
        // 720 / 750 = 96.
        return designPx * screenWidth(context) / DESIGN_WIDTH;
    }

    public static float toPixel(Context context, int designPx) {
        return toPixel(context, (float) designPx);
    }

    public static float toPx(Context context, float designPx) {
        return toPixel(context, designPx);
    }

    public static float toPx(Context context, int designPx) {
        return toPixel(context, (float) designPx);
    }

    /**
     * Device px to design px.
     */
    public static float fromPx(Context context, float devicePx) {
        // Inverse of toPixel: 96 device px on a 720 px screen gives 96 * 750 / 720 = 100 design
        // px.
        return devicePx * DESIGN_WIDTH / screenWidth(context);
    }

    public static float convertPixels(Context context, float devicePx) {
        return fromPx(context, devicePx);
    }

    public static float convertSize(Context context, int devicePx) {
        // Same as fromPx, with the int argument widened to float.
        return fromPx(context, devicePx);
    }

    public static float dpToPx(Context context, float dp) {
        // With no context, dp is returned as is, which treats the density as 1.
        if (context == null) {
            return dp;
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float pxToDp(Context context, float px) {
        if (context == null) {
            return px;
        }
        float density = context.getResources().getDisplayMetrics().density;
        // A density of 0 or less leaves px unchanged instead of dividing by it.
        return density > 0 ? px / density : px;
    }

    public static float pxToDp(Context context, int px) {
        return pxToDp(context, (float) px);
    }

    /**
     * A length ("12", "12px" design px, "12dp", "12%") in device px; defaultValue (device px) when
     * it cannot be read.
     */
    public static float parsePx(Context context, String value, float defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // The text is trimmed and lower-cased first, so "12PX" and " 12dp " are read too.
        String text = value.trim().toLowerCase(Locale.ENGLISH);
        try {
            // The dp suffix is checked before px. A dp value goes through the display density, not
            // the 750 design scale, so "10dp" at density 3 gives 30.
            if (text.endsWith("dp")) {
                return dpToPx(context, Float.parseFloat(text.substring(0, text.length() - 2)));
            }
            if (text.endsWith("px")) {
                // The px suffix is only stripped; the number is still treated as design px, so
                // "12px" and "12" give the same result.
                text = text.substring(0, text.length() - 2);
            }
            // Any text that Float.parseFloat rejects, such as an unknown unit, ends in the catch
            // below and yields defaultValue. That value is returned as given and is not scaled.
            return toPixel(context, Float.parseFloat(text.trim()));
        } catch (NumberFormatException e) {
            FastLogUtils.d(TAG, "not a length: " + value);
            return defaultValue;
        }
    }

    public static float parsePx(Context context, String value, int defaultValue) {
        return parsePx(context, value, (float) defaultValue);
    }

    public static float parseToPixel(Context context, String value, float defaultValue) {
        return parsePx(context, value, defaultValue);
    }

    public static float parseSize(Context context, String value, float defaultValue) {
        return parsePx(context, value, defaultValue);
    }

    public static float parseDimension(Context context, String value, int defaultValue) {
        return parsePx(context, value, (float) defaultValue);
    }

    public static float getSizePx(Context context, String value, int defaultValue) {
        return parsePx(context, value, (float) defaultValue);
    }

    public static float getDimensionPx(Context context, String value, float defaultValue) {
        return parsePx(context, value, defaultValue);
    }

    public static float getDimensionPx(Context context, String value, int defaultValue) {
        return parsePx(context, value, (float) defaultValue);
    }

    // ----------------------------------------------------------------- numbers and flags

    public static float parseFloat(String value, float defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        String text = value.trim();
        // Only px is stripped here and no scaling is done, so "12px" gives 12.
        if (text.endsWith("px")) {
            text = text.substring(0, text.length() - 2).trim();
        }
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(Object value, float defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        // Numbers are taken directly, and other objects are parsed from their toString(). A
        // Boolean or "abc" therefore gives defaultValue.
        return value == null ? defaultValue : parseFloat(value.toString(), defaultValue);
    }

    public static float toFloat(String value, float defaultValue) {
        return parseFloat(value, defaultValue);
    }

    public static boolean floatEquals(float a, float b) {
        // Uses an absolute tolerance: any difference under 1e-6 counts as equal.
        return Math.abs(a - b) < EPSILON;
    }

    public static float[] parseFloatArray(String value) {
        if (TextUtils.isEmpty(value)) {
            return new float[0];
        }
        // All square brackets are removed and the rest is split on commas, so "[1, x, 3]" gives
        // {1, 0, 3} because an unreadable item becomes 0. "[]" gives the single element 0, since
        // splitting an empty string yields one empty item.
        String[] parts = value.replace("[", "").replace("]", "").split(",");
        float[] result = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = parseFloat(parts[i], 0f);
        }
        return result;
    }

    public static short[] parseShortArray(String value) {
        float[] floats = parseFloatArray(value);
        short[] result = new short[floats.length];
        for (int i = 0; i < floats.length; i++) {
            // The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
            result[i] = (short) floats[i];
        }
        return result;
    }

    public static boolean parseBoolean(String value, boolean defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        String text = value.trim();
        // Only the words true and false are accepted, in any case; "1" or "yes" give defaultValue.
        if ("true".equalsIgnoreCase(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text)) {
            return false;
        }
        return defaultValue;
    }

    public static boolean parseBoolean(Object value, Boolean defaultValue) {
        // A null Boolean default counts as false.
        boolean fallback = defaultValue != null && defaultValue;
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? fallback : parseBoolean(value.toString(), fallback);
    }

    public static boolean getBoolean(Object value, boolean defaultValue) {
        return parseBoolean(value, defaultValue);
    }

    public static boolean getBoolean(Object value, String defaultValue) {
        // The default arrives as text and is parsed itself, with false when it is neither true nor
        // false, so getBoolean(null, "TRUE") is true.
        return parseBoolean(value, parseBoolean(defaultValue, false));
    }

    public static boolean getBooleanValue(Object value, String defaultValue) {
        return getBoolean(value, defaultValue);
    }

    public static String getString(Object value, String defaultValue) {
        // Any non-null object becomes its toString(); only null gives the default.
        return value == null ? defaultValue : value.toString();
    }

    public static String getStringValue(Object value, String defaultValue) {
        return getString(value, defaultValue);
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    // ----------------------------------------------------------------- colours

    /**
     * #rgb, #rrggbb, #aarrggbb, rgb(r, g, b), rgba(r, g, b, a) or a colour name; defaultColor
     * when it cannot be read.
     */
    public static int parseColor(String value, int defaultColor) {
        if (TextUtils.isEmpty(value)) {
            return defaultColor;
        }
        String text = value.trim().toLowerCase(Locale.ENGLISH);
        try {
            // Short #rgb is widened by doubling each digit, so #f80 becomes #ff8800. Longer hex
            // forms go to Color.parseColor below.
            if (text.startsWith("#") && text.length() == 4) {
                char r = text.charAt(1);
                char g = text.charAt(2);
                char b = text.charAt(3);
                return Color.parseColor("#" + r + r + g + g + b + b);
            }
            // Covers both "rgb(" and "rgba(". A missing closing bracket or fewer than three parts
            // throws an index exception, which is caught below.
            if (text.startsWith("rgb")) {
                int open = text.indexOf('(');
                int close = text.indexOf(')');
                String[] parts = text.substring(open + 1, close).split(",");
                int red = Math.round(Float.parseFloat(parts[0].trim()));
                int green = Math.round(Float.parseFloat(parts[1].trim()));
                int blue = Math.round(Float.parseFloat(parts[2].trim()));
                // Alpha is read on a 0..1 scale and multiplied by 255, so 0.5 gives
                // Math.round(127.5) = 128. The channels are rounded, and this method does no range
                // check on them.
                int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(alpha, red, green, blue);
            }
            // Everything else, including colour names and the #rrggbb and #aarrggbb forms, goes to
            // Color.parseColor, which throws IllegalArgumentException on unknown input.
            return Color.parseColor(text);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            FastLogUtils.d(TAG, "not a colour: " + value);
            return defaultColor;
        }
    }

    public static int parseColor(String value) {
        return parseColor(value, Color.TRANSPARENT);
    }

    public static int parseColor(Object value, int defaultColor) {
        if (value instanceof Number) {
            // A Number is used directly as a packed ARGB int, with no parsing.
            return ((Number) value).intValue();
        }
        return value == null ? defaultColor : parseColor(value.toString(), defaultColor);
    }

    public static int toColor(String value) {
        // Unlike parseColor(String), the fallback here is opaque black rather than transparent.
        return parseColor(value, Color.BLACK);
    }

    public static int getColorValue(Object value) {
        return parseColor(value, Color.TRANSPARENT);
    }

    public static int getColorOrDefault(String value, int defaultColor) {
        return parseColor(value, defaultColor);
    }

    // ----------------------------------------------------------------- script answers

    public static void invokeCallback(JSCallback callback, Object data) {
        if (callback != null) {
            // A null callback is skipped, so success and fail still return their values when there
            // is no script side to answer.
            callback.invoke(data);
        }
    }

    /**
     * Answers {"code": 0, "data": result} and returns result.
     */
    public static JSONObject success(JSONObject result, JSCallback callback, JSONObject params) {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("data", result);
        invokeCallback(callback, answer);
        // Returns the bare result, not the wrapped answer, so callers get the data without the
        // code field.
        return result;
    }

    public static void invokeSuccess(JSONObject result, JSCallback callback, JSONObject params) {
        success(result, callback, params);
    }

    /**
     * Answers {"code": code, "message": message} and returns null.
     */
    public static JSONObject fail(int code, String message, JSCallback callback, JSONObject params) {
        FastLogUtils.e(TAG, "fail " + code + ": " + message);
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("message", message);
        invokeCallback(callback, answer);
        // Callers that pass this value on return null on failure.
        return null;
    }

    public static void invokeFail(int code, String message, JSCallback callback, JSONObject params) {
        fail(code, message, callback, params);
    }
}
