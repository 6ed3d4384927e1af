/*
 * Skin-attribute handlers for view backgrounds. setBackgroundTint records a tint list in a view
 * tag on older platforms, and setViewBackground reapplies that tint when it installs a new
 * background.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.TintableBackgroundView;
import androidx.core.view.ViewCompat;

import com.huawei.skinner.annotation.SkinAdapter;

public class SkinBackgroundAdapter {
    @SkinAdapter("backgroundTint")
    public static void setBackgroundTint(View view, ColorStateList colorStateList) {
        ViewCompat.setBackgroundTintList(view, colorStateList);
        // Below API 21, a view that does not implement TintableBackgroundView gets its tint
        // applied by hand on a wrapped, mutated background.
        if (Build.VERSION.SDK_INT < 21 && !(view instanceof TintableBackgroundView)) {
            Drawable background = view.getBackground();
            if (background != null) {
                // mutate keeps the tint from spreading to other users of the same drawable's
                // constant state.
                Drawable mutate = DrawableCompat.wrap(background).mutate();
                DrawableCompat.setTintList(mutate, colorStateList);
                DrawableCompat.setTintMode(mutate, PorterDuff.Mode.SRC_IN);
                // The background is replaced only when wrapping produced a different object.
                if (background != mutate) {
                    view.setBackground(mutate);
                }
            }
            view.setTag(com.huawei.skinner.R.id.hw_background_tint_tag, colorStateList);
        }
    }

    @SkinAdapter("background")
    public static void setViewBackground(View view, Drawable drawable) {
        // While a skin is applied, a view carrying the theme service tag keeps its current
        // background.
        if (SkinManager.obtainInstance(view.getContext()).isSkinApplied()) {
            if (view.getTag(com.huawei.skinner.R.id.hw_theme_service_tag) != null) {
                return;
            }
        }
        ViewCompat.setBackground(view, drawable);
        // A tint list stored by setBackgroundTint is reapplied to the new drawable with the same
        // SRC_IN mode.
        Object tag = view.getTag(com.huawei.skinner.R.id.hw_background_tint_tag);
        if (tag != null && (tag instanceof ColorStateList)) {
            ColorStateList colorStateList = (ColorStateList) tag;
            if (drawable != null) {
                Drawable mutate = DrawableCompat.wrap(drawable).mutate();
                DrawableCompat.setTintList(mutate, colorStateList);
                DrawableCompat.setTintMode(mutate, PorterDuff.Mode.SRC_IN);
                if (drawable != mutate) {
                    view.setBackground(mutate);
                }
            }
        }
    }
}
