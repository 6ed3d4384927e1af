package com.huawei.fastapp;

/**
 * Color helpers.
 */
public class ColorHelper {
    /**
     * The color with its alpha channel replaced by the given alpha (0..255).
     */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

}
