/*
 * Line of dot images, held in a LinearLayout, that shows a level as the share of dots lit.
 * setDotsNum rebuilds the dots, and setPercent then swaps each one between on and off drawables,
 * so setDotsNum must run first or setPercent finds no dots to update. Drawables and margins are
 * looked up by name through ResourceLookup.
 */
package com.cocos.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * Volume percent indicator
 *
 */
public class VolumePercentIndicator extends LinearLayout {
    /**
     * Number of dots built by the last setDotsNum; setPercent scales the percent by it.
     */
    private int dotCount;

    public VolumePercentIndicator(Context context) {
        super(context);
    }

    public VolumePercentIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VolumePercentIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the number of dots
     */
    public void setDotsNum(int num) {
        // Clears old dots so repeated calls replace rather than append; zero or a negative num
        // leaves the layout empty.
        removeAllViews();
        this.dotCount = num;
        for (int i = 0; i < this.dotCount; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Both side margins use the same dimension, so neighbouring dots sit twice that value
            // apart.
            params.leftMargin = getResources()
                    .getDimensionPixelSize(ResourceLookup.getInstance().getDimenRes("runtime_video_adjust_item_margin"));
            params.rightMargin = getResources()
                    .getDimensionPixelSize(ResourceLookup.getInstance().getDimenRes("runtime_video_adjust_item_margin"));
            dot.setLayoutParams(params);
            // Each new dot starts with the background drawable until setPercent replaces it.
            dot.setImageResource(ResourceLookup.getInstance().getDrawableRes("runtime_volume_item_bg"));
            addView(dot);
        }
    }

    /**
     * Sets the progress percentage from 0.0 to 1.0
     */
    public void setPercent(float percent) {
        if (percent < 0) {
            percent = 0.0f;
        } else if (percent > 1) {
            percent = 1f;
        }
        // The lit count truncates toward zero: with 10 dots, 0.37 lights 3 and 0.99 lights 9, and
        // only 1.0 lights all ten.
        int needOnNum = (int) (percent * this.dotCount);
        int childCount = getChildCount();
        // Loops over actual children rather than dotCount; the cast relies on setDotsNum having
        // added only ImageViews.
        for (int i = 0; i < childCount; i++) {
            ImageView dot = (ImageView) getChildAt(i);
            if (i < needOnNum) {
                dot.setImageResource(ResourceLookup.getInstance().getDrawableRes("runtime_volume_item_on"));
            } else {
                dot.setImageResource(ResourceLookup.getInstance().getDrawableRes("runtime_volume_item_off"));
            }
        }
    }
}
