package com.huawei.appgallery.foundation.tools.drawable;

import android.graphics.drawable.Drawable;

import com.huawei.fastapp.StateDrawableUtils;

/**
 * Tools class for drawables.
 *
 */
public class DrawableTools {
    /**
     * Tints the drawable with a color.
     *
     * @param drawable The drawable you want to change.
     * @param color The color you want to add.
     * @return The drawable with color added.
     */
    public static Drawable getTintDrawable(Drawable drawable, int color) {
        // Callers should use the returned drawable, since StateDrawableUtils decides whether it is
        // the same object.
        return StateDrawableUtils.tintDrawable(drawable, color);
    }
}
