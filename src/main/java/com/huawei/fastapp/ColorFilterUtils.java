package com.huawei.fastapp;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An utils for create ColorFilter.
 *
 */

public class ColorFilterUtils {

    private ColorFilterUtils() {
    }

    /**
     * Create ColorFilter based on BlendModeSpec
     *
     * @param color    source color that will be filter
     * @param blendSpec the specified BlendModeSpec
     * @return the filter
     */
    @Nullable
    public static ColorFilter createColorFilter(int color,
                                                @NonNull BlendModeSpec blendSpec) {
        // Stays null when the spec maps to no mode, so callers must handle a null filter.
        ColorFilter filter = null;
        // BlendModeColorFilter exists only from Android Q; older releases use the PorterDuff path
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BlendMode mode = BlendModeUtils.a(blendSpec);
            if (mode != null) {
                filter = new BlendModeColorFilter(color, mode);
            }
        } else {
            PorterDuff.Mode mode = BlendModeUtils.b(blendSpec);
            if (mode != null) {
                filter = new PorterDuffColorFilter(color, mode);
            }
        }
        return filter;
    }
}
