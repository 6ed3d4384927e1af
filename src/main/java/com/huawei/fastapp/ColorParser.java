/*
 * Turns css color text into ARGB ints by delegating to WXResourceUtils, and turns base64 or
 * data-URL image text into a Bitmap.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.utils.WXResourceUtils;

/**
 * Parses css colors (#rgb, #rrggbb, #aarrggbb, rgb(), rgba(), names) and base64 image data.
 */
public class ColorParser {
    private static final String TAG = "ColorParser";

    /**
     * Decodes "data:image/...;base64,...." (or bare base64) image data; null when it is no image.
     */
    public static Bitmap decodeBitmap(String data) {
        if (data == null) {
            return null;
        }
        String base64 = data;
        int comma = data.indexOf(',');
        // Only text starting with "data:" loses its header up to the first comma, so
        // "data:image/png;base64,XYZ" decodes "XYZ". Other text is decoded whole.
        if (data.startsWith("data:") && comma >= 0) {
            base64 = data.substring(comma + 1);
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // Valid Base64 that holds no image still yields null here, from BitmapFactory, without
            // the log line.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, "decodeBitmap: bad base64 data");
            return null;
        }
    }

    public static int parseColor(String color) {
        return WXResourceUtils.getColor(color);
    }

    public static int parseColor(String color, int defaultColor) {
        return WXResourceUtils.getColor(color, defaultColor);
    }

    public static Integer parseColorOrNull(String color) {
        return WXResourceUtils.getColorInteger(color);
    }

}
