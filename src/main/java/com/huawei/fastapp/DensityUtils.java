/*
 * Converts dp to whole pixels by display density; dipToPx only forwards to dpToPx.
 */
package com.huawei.fastapp;

import android.content.Context;

public class DensityUtils {
    public static int dipToPx(Context context, float dip) {
        return dpToPx(context, dip);
    }

    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            // No context means density 1, so 2.6 gives 3.
            return Math.round(dp);
        }
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

}
