/*
 * Adds one call to a standard progress bar that recolours both its indeterminate and its
 * determinate drawables; the three constructors only pass through to ProgressBar.
 */
package com.huawei.fastapp.album.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A progress bar whose indeterminate drawable can be tinted with one color.
 */
public class ColorProgressBar extends ProgressBar {
    public ColorProgressBar(Context context) {
        super(context);
    }

    public ColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Tints the progress drawables with the given color.
     */
    public void setColorFilter(int color) {
        Drawable indeterminate = getIndeterminateDrawable();
        if (indeterminate != null) {
            // SRC_ATOP keeps the drawable's alpha and paints the color over its opaque pixels, so
            // the shape stays and only the hue changes.
            indeterminate.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        // Either drawable may be absent depending on the style, so each one has its own null
        // check.
        Drawable progress = getProgressDrawable();
        if (progress != null) {
            progress.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
