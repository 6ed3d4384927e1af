package com.huawei.fastapp;

import android.content.Context;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

public class CanvasUtils {
    private static Float number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value == null) {
            return null;
        }
        String text = String.valueOf(value).trim();
        int end = 0;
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
        return context == null ? 1f : context.getResources().getDisplayMetrics().density;
    }

    /**
     * A length in pixels: "px" values as they are, "dp" values and plain numbers scaled by the
     * density; the default (in dp) when the text is no number.
     */
    private static float lengthPx(Context context, Object text, double defaultDp) {
        Float value = number(text);
        if (value == null) {
            return (float) defaultDp * density(context);
        }
        String raw = String.valueOf(text).trim();
        if (raw.endsWith("px")) {
            return value;
        }
        return value * density(context);
    }
    public static JSONObject buildFailResult(int arg0, String arg1, JSCallback arg2, Object arg3) {
        JSONObject result = errorObject(arg0, arg1);
        if (arg2 != null) {
            arg2.invoke(result);
        }
        return result;
    }

    public static JSONObject buildSuccessResult(JSONObject arg0, Object arg1, JSONObject arg2) {
        return arg0 == null ? new JSONObject() : arg0;
    }

    /**
     * Device pixels (a touch point) in the page's dp units.
     */
    public static float convertPixels(Context context, float px) {
        return px / density(context);
    }

    /**
     * A measured view size in device pixels as the style value reported to the page (dp units).
     */
    public static Object convertPxToStyleValue(Context context, int px) {
        return px / density(context);
    }

    public static float convertToPixels(Context arg0, int arg1) {
        return arg1 * density(arg0);
    }

    public static float dipToPx(Context arg0, double arg1) {
        return (float) arg1 * density(arg0);
    }

    public static JSONObject errorResult(int arg0, String arg1, JSCallback arg2, JSONObject arg3) {
        JSONObject result = errorObject(arg0, arg1);
        if (arg2 != null) {
            arg2.invoke(result);
        }
        return result;
    }

    public static JSONObject fail(int arg0, String arg1, Object arg2, JSONObject arg3) {
        JSONObject result = errorObject(arg0, arg1);
        if (arg2 instanceof JSCallback) {
            ((JSCallback) arg2).invoke(result);
        }
        return result;
    }

    public static boolean floatEquals(float arg0, float arg1) {
        return Math.abs(arg0 - arg1) < 1e-6f;
    }

    public static Object fromPx(Context context, float px) {
        return px / density(context);
    }

    public static boolean getBoolean(Object arg0, Boolean arg1) {
        if (arg0 instanceof Boolean) {
            return (Boolean) arg0;
        }
        if (arg0 != null) {
            return Boolean.parseBoolean(String.valueOf(arg0).trim());
        }
        return arg1 != null && arg1;
    }

    public static boolean getBooleanValue(Object arg0, String arg1) {
        if (arg0 instanceof Boolean) {
            return (Boolean) arg0;
        }
        return Boolean.parseBoolean(arg0 == null ? arg1 : String.valueOf(arg0).trim());
    }

    public static String getString(Object arg0, String arg1) {
        return arg0 == null ? arg1 : String.valueOf(arg0);
    }

    public static void invokeEmptySuccess(JSCallback arg0, Object arg1) {
        if (arg0 != null) {
            arg0.invoke(new JSONObject());
        }
    }

    public static void invokeError(int arg0, String arg1, JSCallback arg2, Object arg3) {
        if (arg2 != null) {
            arg2.invoke(errorObject(arg0, arg1));
        }
    }

    public static void invokeSuccess(JSONObject arg0, JSCallback arg1, Object arg2) {
        if (arg1 != null) {
            arg1.invoke(arg0 == null ? new JSONObject() : arg0);
        }
    }

    public static boolean isRtl() {
        return android.text.TextUtils.getLayoutDirectionFromLocale(java.util.Locale.getDefault()) == android.view.View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean parseBoolean(Object arg0, Object arg1) {
        Object value = arg0 == null ? arg1 : arg0;
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && Boolean.parseBoolean(String.valueOf(value).trim());
    }

    public static int parseColor(String arg0) {
        return parseColorOrDefault(arg0, android.graphics.Color.TRANSPARENT);
    }

    public static int parseColor(Object arg0, int arg1) {
        if (arg0 instanceof Number) {
            return ((Number) arg0).intValue();
        }
        return parseColorOrDefault(arg0 == null ? null : String.valueOf(arg0), arg1);
    }

    public static int parseColorOrDefault(String arg0, int arg1) {
        try {
            return arg0 == null ? arg1 : android.graphics.Color.parseColor(arg0.trim());
        } catch (IllegalArgumentException e) {
            return arg1;
        }
    }

    public static float parseDimension(Context arg0, String arg1, double arg2) {
        return lengthPx(arg0, arg1, arg2);
    }

    public static float parseDpSize(Context arg0, String arg1, int arg2) {
        return lengthPx(arg0, arg1, arg2);
    }

    public static float parseFloat(Object arg0, double arg1) {
        Float value = number(arg0);
        return value == null ? (float) arg1 : value;
    }

    public static float[] parseFloatArray(String arg0) {
        if (arg0 == null || arg0.trim().isEmpty()) {
            return new float[0];
        }
        String[] parts = arg0.trim().split("[,\\s]+");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            Float value = number(parts[i]);
            values[i] = value == null ? 0f : value;
        }
        return values;
    }

    public static float parseLengthPx(Context arg0, String arg1, float arg2) {
        return lengthPx(arg0, arg1, arg2);
    }

    public static float parsePixelSize(Context arg0, String arg1, double arg2) {
        return lengthPx(arg0, arg1, arg2);
    }

    public static short[] parseShortArray(String arg0) {
        float[] floats = parseFloatArray(arg0);
        short[] values = new short[floats.length];
        for (int i = 0; i < floats.length; i++) {
            values[i] = (short) floats[i];
        }
        return values;
    }

    public static float parseSize(Context arg0, String arg1, int arg2) {
        return lengthPx(arg0, arg1, arg2);
    }

    public static float pxToDp(Context arg0, float arg1) {
        return arg1 / arg0.getResources().getDisplayMetrics().density;
    }

    public static JSONObject success(JSONObject arg0, Object arg1, JSONObject arg2) {
        JSONObject result = arg0 == null ? new JSONObject() : arg0;
        if (arg1 instanceof JSCallback) {
            ((JSCallback) arg1).invoke(result);
        }
        return result;
    }

    public static JSONObject successResult(JSONObject arg0, JSCallback arg1, JSONObject arg2) {
        JSONObject result = arg0 == null ? new JSONObject() : arg0;
        if (arg1 != null) {
            arg1.invoke(result);
        }
        return result;
    }

    public static int toColor(String arg0) {
        return parseColor(arg0);
    }

    /**
     * A length text ("12", "12dp", "12px") in device pixels; defaultPx when the text is no number.
     */
    public static float toPixels(Context context, String text, float defaultPx) {
        if (number(text) == null) {
            return defaultPx;
        }
        return lengthPx(context, text, 0);
    }

    public static float toPx(Context arg0, double arg1) {
        return (float) arg1 * density(arg0);
    }

    public static String valueToString(Object arg0, Object arg1) {
        Object value = arg0 == null ? arg1 : arg0;
        return value == null ? null : String.valueOf(value);
    }

}
