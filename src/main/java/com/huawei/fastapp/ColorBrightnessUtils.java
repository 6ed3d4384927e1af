package com.huawei.fastapp;

import android.graphics.Color;

/**
 * Color Util Class.
 *
 */
public abstract class ColorBrightnessUtils {

    /**
     * Judge whether the color is dark or not.
     *
     * @param color The color you want to judge.
     * @return If the color is dark, return true. Otherwise return false.
     */
    public static boolean isDarkColor(int color) {
        int[] rgb = {Color.red(color), Color.green(color), Color.blue(color)};
        // Weighted sum of the channels. Pure red gives 76 (dark), white gives 255 (not dark), and
        // mid grey 128 is still dark under the 192 threshold.
        int brightness = (int) (rgb[0] * 0.299 + rgb[1] * 0.587 + rgb[2] * 0.114);
        return brightness < 192;
    }

}
