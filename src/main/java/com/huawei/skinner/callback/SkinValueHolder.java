package com.huawei.skinner.callback;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

import com.huawei.skinner.theme.ThemeInfo;

/**
 * Interface about skin value state holder.
 *
 */

public interface SkinValueHolder {
    /**
     * Return drawable state info.
     *
     * @return default theme info
     */
    ThemeInfo getDrawableState();

    /**
     * Set drawable state info.
     *
     * @param themeInfo default theme info
     */
    void setDrawableState(ThemeInfo themeInfo);


    /**
     * get tint color.
     *
     * @return tint color
     */
    @ColorInt
    int getTintColor();

    /**
     * get text color.
     *
     * @return text color
     */
    @ColorInt
    int getTextColor();

    /**
     * get drawable.
     *
     * @return drawable
     */
    Drawable getDrawable();
}
