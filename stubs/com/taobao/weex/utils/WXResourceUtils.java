// Stand-in for the JS bridge's colour parser (com.taobao.weex.utils.WXResourceUtils): parses CSS
// colours (#rgb, #rrggbb, #aarrggbb, rgb(), rgba(), colour names) into ARGB ints.
package com.taobao.weex.utils;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WXResourceUtils {
    private static final int COLOR_RANGE = 255;
    /**
     * Only these 26 colour names are mapped in this stub, so other CSS names such as "aliceblue"
     * or "coral" give null (and the default colour), unlike Weex, which maps the full CSS
     * named-colour list.
     */
    private static final Map<String, Integer> COLOR_MAP = new HashMap<>();

    static {
        COLOR_MAP.put("transparent", 0x00000000);
        COLOR_MAP.put("black", 0xff000000);
        COLOR_MAP.put("white", 0xffffffff);
        COLOR_MAP.put("red", 0xffff0000);
        COLOR_MAP.put("green", 0xff008000);
        COLOR_MAP.put("lime", 0xff00ff00);
        COLOR_MAP.put("blue", 0xff0000ff);
        COLOR_MAP.put("yellow", 0xffffff00);
        COLOR_MAP.put("cyan", 0xff00ffff);
        COLOR_MAP.put("aqua", 0xff00ffff);
        COLOR_MAP.put("magenta", 0xffff00ff);
        COLOR_MAP.put("fuchsia", 0xffff00ff);
        COLOR_MAP.put("gray", 0xff808080);
        COLOR_MAP.put("grey", 0xff808080);
        COLOR_MAP.put("silver", 0xffc0c0c0);
        COLOR_MAP.put("maroon", 0xff800000);
        COLOR_MAP.put("olive", 0xff808000);
        COLOR_MAP.put("navy", 0xff000080);
        COLOR_MAP.put("purple", 0xff800080);
        COLOR_MAP.put("teal", 0xff008080);
        COLOR_MAP.put("orange", 0xffffa500);
        COLOR_MAP.put("pink", 0xffffc0cb);
        COLOR_MAP.put("brown", 0xffa52a2a);
        COLOR_MAP.put("gold", 0xffffd700);
        COLOR_MAP.put("darkgray", 0xffa9a9a9);
        COLOR_MAP.put("lightgray", 0xffd3d3d3);
    }

    public static int getColor(String color) {
        return getColor(color, Integer.MIN_VALUE);
    }

    public static int getColor(String color, int defaultColor) {
        Integer parsed = parse(color);
        return parsed == null ? defaultColor : parsed;
    }

    public static int getColor(Object color, int defaultColor) {
        return getColor(color == null ? null : String.valueOf(color), defaultColor);
    }

    public static Integer getColorInteger(String color) {
        return parse(color);
    }

    public static boolean isValidColor(String color) {
        return parse(color) != null;
    }

    private static Integer parse(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        String value = color.trim().toLowerCase(Locale.ROOT);
        try {
            if (value.startsWith("#")) {
                String hex = value.substring(1);
                if (hex.length() == 3) {
                    hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2)
                            + hex.charAt(2);
                }
                if (hex.length() == 6) {
                    return (int) (0xff000000L | Long.parseLong(hex, 16));
                }
                if (hex.length() == 8) {
                    return (int) Long.parseLong(hex, 16);
                }
                return null;
            }
            if (value.startsWith("rgb")) {
                int open = value.indexOf('(');
                int close = value.lastIndexOf(')');
                if (open < 0 || close < open) {
                    return null;
                }
                String[] parts = value.substring(open + 1, close).split(",");
                if (parts.length < 3) {
                    return null;
                }
                int r = channel(parts[0]);
                int g = channel(parts[1]);
                int b = channel(parts[2]);
                int a = COLOR_RANGE;
                if (parts.length > 3) {
                    a = Math.round(Math.max(0f, Math.min(1f, Float.parseFloat(parts[3].trim()))) * COLOR_RANGE);
                }
                return Color.argb(a, r, g, b);
            }
            return COLOR_MAP.get(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int channel(String part) {
        String p = part.trim();
        float v;
        if (p.endsWith("%")) {
            v = Float.parseFloat(p.substring(0, p.length() - 1)) * COLOR_RANGE / 100f;
        } else {
            v = Float.parseFloat(p);
        }
        return Math.max(0, Math.min(COLOR_RANGE, Math.round(v)));
    }

    public static int multiplyColorAlpha(int color, int alpha) {
        if (alpha == COLOR_RANGE) {
            return color;
        }
        if (alpha == 0) {
            return color & 0x00FFFFFF;
        }
        alpha = alpha + (alpha >> 7);
        int colorAlpha = color >>> 24;
        int multipliedAlpha = colorAlpha * alpha >> 8;
        return (multipliedAlpha << 24) | (color & 0x00FFFFFF);
    }

    public static int getOpacityFromColor(int color) {
        int colorAlpha = color >>> 24;
        if (colorAlpha == COLOR_RANGE) {
            return android.graphics.PixelFormat.OPAQUE;
        } else if (colorAlpha == 0) {
            return android.graphics.PixelFormat.TRANSPARENT;
        } else {
            return android.graphics.PixelFormat.TRANSLUCENT;
        }
    }
}
