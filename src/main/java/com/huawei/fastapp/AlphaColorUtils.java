package com.huawei.fastapp;

/**
 * Color helpers of the elevation overlay: an ARGB color with its alpha replaced.
 */
public class AlphaColorUtils {
    private static final int MAX_ALPHA = 255;

    /**
     * Returns the color with the given alpha (0 to 255) in place of its own.
     */
    public static int setAlphaComponent(int color, int alpha) {
        if (alpha < 0 || alpha > MAX_ALPHA) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
