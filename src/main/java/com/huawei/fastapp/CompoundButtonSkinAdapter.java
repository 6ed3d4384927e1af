/*
 * Static skin adapters, marked with @SkinAdapter for the attribute names "buttonTint" and
 * "button", that apply a tint list or a button drawable to a CompoundButton.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.CompoundButton;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.TintableCompoundButton;

import com.huawei.skinner.annotation.SkinAdapter;

public class CompoundButtonSkinAdapter {
    @SkinAdapter("buttonTint")
    public static void setButtonTint(CompoundButton button, ColorStateList colorStateList) {
        CompoundButtonCompat.setButtonTintList(button, colorStateList);
        // Before API 21, CompoundButtonCompat only tints buttons that implement
        // TintableCompoundButton. For other buttons the drawable is read from the private
        // mButtonDrawable field through ReflectUtil and tinted directly, with SRC_IN so the tint
        // replaces the drawable's own colors.
        if (Build.VERSION.SDK_INT < 21 && !(button instanceof TintableCompoundButton)) {
            Object obj = ReflectUtil.getFieldValue(CompoundButton.class, button, "mButtonDrawable");
            if (obj != null && (obj instanceof Drawable)) {
                Drawable buttonDrawable = (Drawable) obj;
                // wrap makes tinting work on old platforms, and mutate keeps this tint from
                // reaching other views that share the drawable's state.
                Drawable wrappedDrawable = DrawableCompat.wrap(buttonDrawable).mutate();
                DrawableCompat.setTintList(wrappedDrawable, colorStateList);
                DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN);
                // When wrap returned a new wrapper, it has to be set back on the button for the
                // tint to show.
                if (buttonDrawable != wrappedDrawable) {
                    button.setButtonDrawable(wrappedDrawable);
                }
            }
        }
    }

    @SkinAdapter("button")
    public static void setButtonDrawable(CompoundButton button, Drawable drawable) {
        button.setButtonDrawable(drawable);
    }
}
