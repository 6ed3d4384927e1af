/*
 * Skin adapter methods for ProgressBar, each bound through an annotation to a skin attribute name;
 * indeterminateDrawable maps directly to setIndeterminateDrawable without a helper. Every tint
 * setter here does nothing below API 21, where the tint list methods do not exist.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ProgressBar;

import com.huawei.skinner.annotation.SkinAdapter;
import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

/**
 * ProgressBarSkinAdapters
 */
@SkinMethods({@SkinMethod(type = ProgressBar.class, attribute = "indeterminateDrawable", method = "setIndeterminateDrawable")})
public class ProgressBarSkinAdapters {
    /**
     * setIndeterminateTint
     */
    @SkinAdapter("indeterminateTint")
    public static void setIndeterminateTint(ProgressBar progress, ColorStateList color) {
        if (Build.VERSION.SDK_INT >= 21) {
            progress.setIndeterminateTintList(color);
        }

    }

    /**
     * setProgressDrawable
     */
    @SkinAdapter("progressDrawable")
    public static void setProgressDrawable(ProgressBar progress, Drawable drawable) {
        // The old drawable's bounds are copied before the swap and applied to the new drawable, so
        // it is drawn in the same area as the old one; with no old drawable, the new one keeps its
        // own bounds.
        Rect rect = null;
        Drawable originDrawable = progress.getProgressDrawable();
        if (originDrawable != null) {
            // A new Rect is made because getBounds returns the old drawable's own bounds object.
            rect = new Rect(progress.getProgressDrawable().getBounds());
        }
        progress.setProgressDrawable(drawable);
        if (rect != null) {
            progress.getProgressDrawable().setBounds(rect);
        }
    }

    /**
     * setProgressBackgroundTint
     */
    @SkinAdapter("progressBackgroundTint")
    public static void setProgressBackgroundTint(ProgressBar progress, ColorStateList color) {
        if (Build.VERSION.SDK_INT >= 21) {
            progress.setProgressBackgroundTintList(color);
        }

    }

    /**
     * setProgressTint
     */
    @SkinAdapter("progressTint")
    public static void setProgressTint(ProgressBar progress, ColorStateList color) {
        if (Build.VERSION.SDK_INT >= 21) {
            progress.setProgressTintList(color);
        }
    }

    /**
     * setSecondaryProgressTint
     */
    @SkinAdapter("secondaryProgressTint")
    public static void setSecondaryProgressTint(ProgressBar progress, ColorStateList color) {
        if (Build.VERSION.SDK_INT >= 21) {
            progress.setSecondaryProgressTintList(color);
        }
    }

}
