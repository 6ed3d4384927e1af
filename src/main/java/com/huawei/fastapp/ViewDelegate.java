package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View Delegate
 */
interface ViewDelegate {
    /**
     * presents if the view is enabled
     *
     * @return true if the view is enabled.
     */
    public boolean isEnabled();

    /**
     * view padding settings.
     *
     * @param leftPadding the left padding
     * @param topPadding the top padding
     * @param rightPadding the right padding
     * @param bottomPadding the bottom padding
     */
    public void setPadding(int leftPadding, int topPadding, int rightPadding, int bottomPadding);

    /**
     *
     * @return the representation of the view
     */
    public View getView();

    /**
     * resize the view
     *
     * @param width new width
     * @param height new height
     */
    public void setSize(int width, int height);

    /**
     *
     * @return true if this view is selected
     */
    public boolean isSelected();

    /**
     *
     * @return background
     */
    public Drawable getBackground();

    /**
     * set background
     *
     * @param background background you wish to set
     */
    public void setBackground(Drawable background);
}
