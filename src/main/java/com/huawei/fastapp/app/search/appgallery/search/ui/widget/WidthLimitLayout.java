/*
 * Caps this LinearLayout's measured width: a width set by setFixedWidth becomes an upper bound
 * that replaces the parent's width spec, and without one, landscape forces the width to exactly
 * the value UiHelper.getMinScreenSize returns.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.common.UiHelper;
import com.huawei.appmarket.sdk.context.SdkContext;

/**
 * a custom view for setting the width of the search view.
 *
 */
public class WidthLimitLayout extends LinearLayout {

    /**
     * Pixel bound used when enabled; the landscape branch of onMeasure also overwrites it.
     */
    private int fixedWidth;

    private boolean fixedWidthEnabled = false;

    public WidthLimitLayout(Context context) {
        super(context);
    }

    public WidthLimitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidthLimitLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * set the fixed width indicator. open: fixed. close: unfixed
     *
     * @param pixelWith title width
     * @param enable true or false
     */
    public void setFixedWidth(int pixelWith, boolean enable) {
        fixedWidth = pixelWith;
        fixedWidthEnabled = enable;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width spec is discarded; for example, fixedWidth 600 lets the layout
        // measure up to 600 px whatever the parent offers.
        if (fixedWidthEnabled) {
            super
                    .onMeasure(MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.AT_MOST),
                            heightMeasureSpec);
        } else {
            Context context = SdkContext.getInstance().getContext();
            Resources resources = context.getResources();
            // Orientation comes from the SdkContext context's resources rather than this view's;
            // null resources skip the landscape branch.
            if (resources != null && Configuration.ORIENTATION_LANDSCAPE == resources
                    .getConfiguration().orientation) {
                int screenMinWidth = UiHelper.getMinScreenSize(this.getContext());
                fixedWidth = screenMinWidth;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(screenMinWidth,
                        MeasureSpec.EXACTLY);
            }
            // Outside landscape, the parent's width spec passes through unchanged.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
