/*
 * Maps a dominant color to a dark-theme tint and reports it through the listener inherited from
 * AbsPicSuckColor. Colors with a nonzero hue keep that hue and get a fixed low saturation and
 * value; colors whose hue is zero take a separate branch.
 */
package com.huawei.appgallery.aguikit.widget.color;

import android.graphics.Color;

/**
 * function: change color
 */
class DarkPicSuckColor extends AbsPicSuckColor {

    @Override
    protected void bitmapToColor(int color) {
        float[] hsv = new float[3];
        // colorToHSV gives colors with equal channels a hue of zero, so this test catches black,
        // white and grays, and also pure reds.
        if (isBWGColor(color)[0] == 0.0f) {
            if ((-1 == Float.compare(0.05f, hsv[1]) && -1 == Float.compare(0.3f, hsv[2]))
                    || (-1 == Float.compare(0.15f, hsv[1])
                    && (-1 == Float.compare(0.15f, hsv[2]) && 1 == Float.compare(0.3f, hsv[2])))) {
                hsv[1] = 0.02f;
                hsv[2] = 0.12f;
                color = Color.HSVToColor(setNormalColor(hsv));
            } else {
                // A saturation of zero at value 0.12 gives a near-black neutral gray.
                hsv[1] = 0.0f;
                hsv[2] = 0.12f;
                color = Color.HSVToColor(hsv);
            }
        } else {
            // Example: a hue of 210 becomes HSV(210, 0.26, 0.13), a very dark blue.
            Color.colorToHSV(color, hsv);
            hsv[1] = 0.26f;
            hsv[2] = 0.13f;
            color = Color.HSVToColor(hsv);
        }
        listener.onSuccess(color);
    }

    /**
     * Hue bands have an exclusive lower bound and an inclusive upper bound: (20, 60] maps to
     * 0.12/0.99, (60, 190] to 0.07/0.98, and any other hue to 0.08/0.99. The array is changed in
     * place and then returned.
     */
    public float[] setNormalColor(float[] hsv) {
        if (-1 == Float.compare(20.0f, hsv[0]) && 0 <= Float.compare(60.0f, hsv[0])) {
            hsv[1] = 0.12f;
            hsv[2] = 0.99f;
        } else if (-1 == Float.compare(60.0f, hsv[0]) && 0 <= Float.compare(190.0f, hsv[0])) {
            hsv[1] = 0.07f;
            hsv[2] = 0.98f;
        } else {
            hsv[1] = 0.08f;
            hsv[2] = 0.99f;
        }

        return hsv;
    }
}
