/*
 * Provides an empty spacer that reserves space during measurement but never draws. It hides itself
 * at construction and measures to its suggested minimum size, bounded by the parent's constraints.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Enhanced space widget.
 */
public final class SpaceEx extends View {

    public SpaceEx(Context context) {
        this(context, null);
    }

    public SpaceEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpaceEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // INVISIBLE keeps the view in layout but skips drawing. A visibility of GONE set from
        // attributes is left unchanged.
        if (getVisibility() == View.VISIBLE)
            setVisibility(View.INVISIBLE);
    }

    /**
     * Fits a default size to a measure spec. For a default of 50: UNSPECIFIED gives 50, AT_MOST 30
     * gives 30, and EXACTLY 200 gives 200.
     */
    private static int getSizeWithinSpec(int defSize, int measureSpec) {
        int result = defSize;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                result = defSize;
                break;
            case View.MeasureSpec.AT_MOST:
                result = Math.min(defSize, specSize);
                break;
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;

    }

    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * The suggested minimum comes from minWidth/minHeight or the background, so a spacer with
     * neither can measure to 0 unless the spec is EXACTLY.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minWidth = getSuggestedMinimumWidth();
        int minHeight = getSuggestedMinimumHeight();
        int w = getSizeWithinSpec(minWidth, widthMeasureSpec);
        int h = getSizeWithinSpec(minHeight, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

}
