package com.huawei.fastapp.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Keeps text readable when the user picked a large font scale.
 */
public final class FontScaleUtils {
    private static final float LARGE_FONT_SCALE = 1.75f;

    private FontScaleUtils() {
    }

    public static boolean isLargeFontScale(Context context) {
        return context != null && context.getResources().getConfiguration().fontScale >= LARGE_FONT_SCALE;
    }

    /**
     * Sets the size in sp, limited to maxScale times the size at scale 1.
     */
    public static void setScaledTextSize(Context context, TextView textView, float sizeSp, float maxScale) {
        if (context == null || textView == null) {
            return;
        }
        float scale = context.getResources().getConfiguration().fontScale;
        float size = scale > maxScale ? sizeSp * maxScale / scale : sizeSp;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
