/*
 * Converts dp to pixels by the display density; a null context returns dp unchanged.
 */
package com.huawei.fastapp;

import android.content.Context;

public class FloatDensityUtils {
    public static float dpToPx(Context context, float dp) {
        if (context == null) {
            return dp;
        }
        return dp * context.getResources().getDisplayMetrics().density;
    }

}
