/*
 * Skin adapters that apply themed values for text color, hint color, compound drawables and
 * drawable tint to a TextView, with each public method tagged with the attribute name it handles.
 * The six drawable setters all funnel into setCompoundDrawable, which maps the attribute to a slot
 * and rewrites all four relative compound drawables, keeping the three it does not replace. From
 * API 23 tint is set natively. Below that, setDrawableTint tints copies of the drawables itself
 * and stores the tint in a view tag, which setCompoundDrawable reads back so that a newly swapped
 * drawable is tinted too.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;

import com.huawei.skinner.annotation.SkinAdapter;

public class TextViewSkinAdapter {

    @SkinAdapter("textColor") 
    public static void setTextColor(TextView view, ColorStateList color) {

        view.setTextColor(color);
    }

    @SkinAdapter("drawableTop") 
    public static void setDrawableTop(TextView view, Drawable drawable) {

        setCompoundDrawable(view, "drawableTop", drawable);
    }

    private static void setCompoundDrawable(TextView view, String key, Drawable drawable) {

        // slot is a char, so the default -1 becomes 65535, which matches no case below and leaves
        // the drawables unchanged, though the tint step after the switch still runs.
        char slot;
        // The absolute array is ordered left, top, right, bottom and the relative array start,
        // top, end, bottom; both are read before anything is changed.
        Drawable[] oldDrawables = view.getCompoundDrawables();
        Drawable[] newDrawables = TextViewCompat.getCompoundDrawablesRelative(view);
        switch (key) {
            case "drawableStart":
                slot = 0;
                break;
            case "drawableEnd":
                slot = 1;
                break;
            case "drawableLeft":
                slot = 2;
                break;
            case "drawableRight":
                slot = 3;
                break;
            case "drawableTop":
                slot = 4;
                break;
            case "drawableBottom":
                slot = 5;
                break;
            default:
                slot = (char) -1;
                break;
        }
        switch (slot) {
            // Start and end are replaced within the relative array, so the other three relative
            // drawables are kept as they are.
            case 0:
                TextViewCompat.setCompoundDrawablesRelative(view, drawable, newDrawables[1], newDrawables[2], newDrawables[3]);
                break;
            case 1:
                TextViewCompat.setCompoundDrawablesRelative(view, newDrawables[0], newDrawables[1], drawable, newDrawables[3]);
                break;
            // Left, right, top and bottom rebuild from the absolute array, with the current left
            // placed in the start slot and the current right in the end slot; e.g. for drawableTop
            // the call becomes (left, new, right, bottom).
            case 2:
                TextViewCompat.setCompoundDrawablesRelative(view, drawable, oldDrawables[1], oldDrawables[2], oldDrawables[3]);
                break;
            case 3:
                TextViewCompat.setCompoundDrawablesRelative(view, oldDrawables[0], oldDrawables[1], drawable, oldDrawables[3]);
                break;
            case 4:
                TextViewCompat.setCompoundDrawablesRelative(view, oldDrawables[0], drawable, oldDrawables[2], oldDrawables[3]);
                break;
            case 5:
                TextViewCompat.setCompoundDrawablesRelative(view, oldDrawables[0], oldDrawables[1], oldDrawables[2], drawable);
                break;
            default:
                break;
        }
        // Before API 23 the tint stored in the tag has to be re-applied to the new drawables
        if (Build.VERSION.SDK_INT < 23) {
            // Only a ColorStateList tag is used, and setDrawableTint is what writes it.
            Object object = view.getTag(com.huawei.skinner.R.id.hw_drawable_tint_tag);
            if (object != null && (object instanceof ColorStateList)) {
                tintCompoundDrawables(view, (ColorStateList) object);
            }
        }
    }

    @SkinAdapter("textColorHint") 
    public static void setHintTextColor(TextView view, ColorStateList color) {

        view.setHintTextColor(color);
    }

    @SkinAdapter("drawableBottom") 
    public static void setDrawableBottom(TextView view, Drawable drawable) {

        setCompoundDrawable(view, "drawableBottom", drawable);
    }

    @SkinAdapter("drawableTint")
    public static void setDrawableTint(TextView view, ColorStateList tint) {

        // Below API 23 the tint is applied to the current drawables and then stored in the tag so
        // that later drawable swaps can apply it again; on API 23 and above the TextView tints its
        // own compound drawables.
        if (Build.VERSION.SDK_INT < 23) {
            tintCompoundDrawables(view, tint);
            view.setTag(com.huawei.skinner.R.id.hw_drawable_tint_tag, tint);
        } else {
            view.setCompoundDrawableTintList(tint);
        }
    }

    @SkinAdapter("drawableLeft")
    public static void setDrawableLeft(TextView view, Drawable drawable) {

        setCompoundDrawable(view, "drawableLeft", drawable);
    }

    private static void tintCompoundDrawables(TextView view, ColorStateList color) {

        Drawable drawable;
        Drawable newOldDrawables;
        // Both arrays are read before either set call below, and the method exits if either array
        // does not hold exactly four entries.
        Drawable[] drawables = view.getCompoundDrawables();
        Drawable[] tintDrawables = new Drawable[drawables.length];
        Drawable[] newDrawables = TextViewCompat.getCompoundDrawablesRelative(view);
        Drawable[] newTintDrawables = new Drawable[newDrawables.length];
        if (drawables.length != 4 || newDrawables.length != 4) {
            return;
        }
        for (int i = 0; i < drawables.length; i++) {
            drawable = null;
            if (drawables[i] != null) {
                // wrap followed by mutate gives each drawable its own state, so tinting it does
                // not change other drawables that share the same resources; SRC_IN replaces the
                // drawable's colors with the tint while keeping its shape.
                drawable = DrawableCompat.wrap(drawables[i]).mutate();
                DrawableCompat.setTintList(drawable, color);
                DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
            }
            tintDrawables[i] = drawable;
        }
        // Tinted absolute drawables are set in relative order, putting left in start and right in
        // end.
        TextViewCompat.setCompoundDrawablesRelative(view, tintDrawables[0], tintDrawables[1], tintDrawables[2], tintDrawables[3]);
        // Because newDrawables was read before the set call above, this second pass works on the
        // relative drawables captured at entry, and drawable stays null so empty slots remain
        // empty.
        for (int j = 0; j < newDrawables.length; j++) {
            drawable = null;
            if (newDrawables[j] != null) {
                newOldDrawables = DrawableCompat.wrap(newDrawables[j]).mutate();
                DrawableCompat.setTintList(newOldDrawables, color);
                DrawableCompat.setTintMode(newOldDrawables, PorterDuff.Mode.SRC_IN);
            } else {
                newOldDrawables = drawable;
            }
            newTintDrawables[j] = newOldDrawables;
        }
        // This second call replaces what the first one set, leaving the view with tinted copies of
        // the relative drawables captured at entry.
        TextViewCompat.setCompoundDrawablesRelative(view, newTintDrawables[0], newTintDrawables[1], newTintDrawables[2], newTintDrawables[3]);
    }

    @SkinAdapter("drawableRight")
    public static void setDrawableRight(TextView view, Drawable drawable) {

        setCompoundDrawable(view, "drawableRight", drawable);
    }

    @SkinAdapter("drawableStart") 
    public static void setDrawableStart(TextView view, Drawable drawable) {

        setCompoundDrawable(view, "drawableStart", drawable);
    }

    @SkinAdapter("drawableEnd") 
    public static void setDrawableEnd(TextView view, Drawable drawable) {

        setCompoundDrawable(view, "drawableEnd", drawable);
    }
}
