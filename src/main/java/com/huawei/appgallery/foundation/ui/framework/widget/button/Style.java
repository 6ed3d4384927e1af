/*
 * Mutable pair of a text colour and a background drawable for a button. Until the setters run, the
 * colour is 0 and the background is null.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.graphics.drawable.Drawable;

public class Style {
    private int textColor;
    private Drawable background;

    public Drawable getBackground() {
        return background;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
