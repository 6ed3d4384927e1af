package com.huawei.fastapp;

import java.util.Map;

/**
 * Border geometry of the rounded border drawer. A value flagged enabled is a fraction of the size
 * (50% is 0.5); otherwise it is in pixels. A side or corner without its own value takes the ALL value.
 */
public class BorderUtils {
    private static final Edge[] SIDES = {Edge.LEFT, Edge.TOP, Edge.RIGHT, Edge.BOTTOM};

    /**
     * Shrinks every corner radius by the given amount (half the stroke), never below 0.
     */
    public static void adjustRadii(float[] radii, float inset) {
        if (radii == null) {
            return;
        }
        for (int i = 0; i < radii.length; i++) {
            radii[i] = Math.max(0f, radii[i] - inset);
        }
    }

    /**
     * The colors of the left, top, right and bottom sides into out.
     */
    public static void computeColors(Map<Edge, Integer> colors, int[] out) {
        for (int i = 0; i < SIDES.length && i < out.length; i++) {
            Integer color = colors == null ? null : colors.get(SIDES[i]);
            if (color == null && colors != null) {
                color = colors.get(Edge.ALL);
            }
            out[i] = color == null ? 0 : color;
        }
    }

    /**
     * The left, top, right and bottom widths in pixels into out; fractions are of the width for the
     * left and right sides and of the height for the top and bottom ones.
     */
    public static void computeInsets(int width, int height, Map<Edge, EnabledValue> values, int[] out) {
        for (int i = 0; i < SIDES.length && i < out.length; i++) {
            EnabledValue value = values == null ? null : values.get(SIDES[i]);
            if (value == null && values != null) {
                value = values.get(Edge.ALL);
            }
            int base = (SIDES[i] == Edge.LEFT || SIDES[i] == Edge.RIGHT) ? width : height;
            out[i] = (int) resolve(value, base);
        }
    }

    /**
     * The eight corner radii (horizontal and vertical of left-top, right-top, right-bottom, left-bottom,
     * as Path.addRoundRect takes them) into out; fractions are of the width (horizontal) or height (vertical).
     */
    public static float[] computeRadii(int width, int height, Map<ResizeHandle, EnabledValue> values,
        float[] out) {
        for (ResizeHandle handle : ResizeHandle.values()) {
            if (handle == ResizeHandle.ALL || handle.getCode() >= out.length) {
                continue;
            }
            EnabledValue value = values == null ? null : values.get(handle);
            if (value == null && values != null) {
                value = values.get(ResizeHandle.ALL);
            }
            int base = handle.getCode() % 2 == 0 ? width : height;
            out[handle.getCode()] = resolve(value, base);
        }
        return out;
    }

    /**
     * The stroke width of the border: the border is drawn with one stroke, so the widest side.
     */
    public static int sumInsets(int[] insets) {
        int width = 0;
        if (insets != null) {
            for (int inset : insets) {
                width = Math.max(width, inset);
            }
        }
        return width;
    }

    /**
     * The stroke color: the first side that has one (left, top, right, bottom).
     */
    public static int toColor(int[] colors) {
        if (colors != null) {
            for (int color : colors) {
                if (color != 0) {
                    return color;
                }
            }
        }
        return 0;
    }

    private static float resolve(EnabledValue value, int base) {
        if (value == null || Float.isNaN(value.value)) {
            return 0f;
        }
        return value.enabled ? value.value * base : value.value;
    }
}
