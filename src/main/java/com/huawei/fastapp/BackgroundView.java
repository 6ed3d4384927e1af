package com.huawei.fastapp;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * define interface about background view
 *
 */
public interface BackgroundView {

    /**
     * set background drawable
     *
     * @param d background drawable
     */
    void setBackgroundDrawable(@Nullable Drawable d);

    /**
     * get visible status
     *
     * @return visible status
     */
    boolean isVisibleToUser();

    /**
     * get alpha
     *
     * @return alpha
     */
    float getAlpha();

    /**
     * set padding
     */
    void setPadding(int left, int top, int right, int bottom);
}
