/*
 * Maps a dominant color to a light-theme pastel and reports it through the inherited listener.
 * Colors with a nonzero hue, and hue-zero colors with enough saturation and value, become pale
 * tints of their hue through setNormalColor. Other hue-zero colors become a light neutral gray
 * through setBWGColor.
 */
package com.huawei.appgallery.aguikit.widget.color;

import android.graphics.Color;

/**
 * function: change color
 */
class LightPicSuckColor extends AbsPicSuckColor {

    @Override
    protected void bitmapToColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if (isBWGColor(color)[0] == 0.0f) {
            // True when saturation > 0.05 and value > 0.3, or when saturation > 0.15 and value
            // lies strictly between 0.15 and 0.3. For example, pure red (0, 1, 1) qualifies, while
            // mid gray (0, 0, 0.53) falls to the gray branch.
            if ((-1 == Float.compare(0.05f, hsv[1]) && -1 == Float.compare(0.3f, hsv[2]))
                    || (-1 == Float.compare(0.15f, hsv[1])
                    && (-1 == Float.compare(0.15f, hsv[2]) && 1 == Float.compare(0.3f, hsv[2])))) {
                color = Color.HSVToColor(setNormalColor(hsv));
            } else {
                color = Color.HSVToColor(setBWGColor(hsv));
            }
        } else {
            Color.colorToHSV(color, hsv);
            color = Color.HSVToColor(setNormalColor(hsv));
        }

        listener.onSuccess(color);
    }

    /**
     * Sets saturation to zero at value 0.88, which gives the same light gray for any hue.
     */
    public float[] setBWGColor(float[] hsl) {
        hsl[1] = 0.0f;
        hsl[2] = 0.88f;

        return hsl;
    }

    /**
     * Hue bands have an exclusive lower bound and an inclusive upper bound: (20, 60] maps to
     * 0.12/0.93, (60, 190] to 0.08/0.91, (190, 270] to 0.10/0.93, and the rest to 0.08/0.93. For
     * example, a hue of 120 yields HSV(120, 0.08, 0.91). The array is changed in place.
     */
    public float[] setNormalColor(float[] hsl) {
        if (-1 == Float.compare(20.0f, hsl[0]) && 0 <= Float.compare(60.0f, hsl[0])) {
            hsl[1] = 0.12f;
            hsl[2] = 0.93f;
        } else if (-1 == Float.compare(60.0f, hsl[0]) && 0 <= Float.compare(190.0f, hsl[0])) {
            hsl[1] = 0.08f;
            hsl[2] = 0.91f;
        } else if (-1 == Float.compare(190.0f, hsl[0]) && 0 <= Float.compare(270.0f, hsl[0])) {
            hsl[1] = 0.1f;
            hsl[2] = 0.93f;
        } else {
            hsl[1] = 0.08f;
            hsl[2] = 0.93f;
        }

        return hsl;
    }
}
