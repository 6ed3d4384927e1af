package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;

import androidx.databinding.BindingConversion;

/**
 * Data binding applies these when an int color is bound to an attribute expecting a ColorStateList
 * or Drawable.
 */
public class ColorBindingConversions {
    /**
     * Make XML string color value convertable to ColorStateList.
     *
     * @param value Integer color value
     * @return ColorStateList
     */
    @BindingConversion
    public static ColorStateList toColorStateList(int value) {
        return ColorStateList.valueOf(value);
    }

    /**
     * Make XML string color value convertable to ColorDrawable.
     *
     * @param value Integer color value
     * @return ColorDrawable
     */
    @BindingConversion
    public static ColorDrawable toColorDrawable(int value) {
        return new ColorDrawable(value);
    }
}
