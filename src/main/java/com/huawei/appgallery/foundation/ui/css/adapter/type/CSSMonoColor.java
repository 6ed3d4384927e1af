package com.huawei.appgallery.foundation.ui.css.adapter.type;

import android.graphics.Color;

/**
 * A single color value ("#RRGGBB", "#AARRGGBB" or a color name).
 */
public class CSSMonoColor extends CSSValue {
    private final int color;

    public CSSMonoColor(int color) {
        this.color = color;
    }

    /**
     * The color of the text, or null when it is not a color.
     */
    public static CSSMonoColor parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new CSSMonoColor(Color.parseColor(text.trim()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public int getColor() {
        return color;
    }

    @Override
    public String toString() {
        return String.format("#%08X", color);
    }
}
