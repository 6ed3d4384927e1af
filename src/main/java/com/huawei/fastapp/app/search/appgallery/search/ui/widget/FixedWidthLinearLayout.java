package com.huawei.fastapp.app.search.appgallery.search.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.DisplayUtil;

/**
 * LinearLayout with a fixed width.
 *
 */
public class FixedWidthLinearLayout extends LinearLayout {
    private int fixedWidth;
    private boolean useFixedWidth = false;

    /**
     * Default constructor.
     *
     * @param context  The graphical context used to draw and adapt to user interactions.
     * @param attrs    XMl attributes of the object related to this view.
     * @param defStyle Style attributes.
     */
    public FixedWidthLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Alternative constructor.
     *
     * @param context The graphical context used to draw and adapt to user interactions.
     * @param attrs   XML attributes of the object related to this view.
     */
    public FixedWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Alternative constructor.
     *
     * @param context The graphical context used to draw and adapt to user interactions.
     */
    public FixedWidthLinearLayout(Context context) {
        super(context);
    }

    /**
     * invalidate only requests a redraw; the new width takes effect on the next measure pass.
     */
    public void setFixedWidth(int fixedWidth, boolean useFixedWidth) {
        this.fixedWidth = fixedWidth;
        this.useFixedWidth = useFixedWidth;
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (useFixedWidth) {
            // AT_MOST caps the width at fixedWidth, so the layout may still measure narrower.
            super.onMeasure(MeasureSpec.makeMeasureSpec(this.fixedWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
        } else {
            // Orientation is read from the application context, not this view's. A null Resources
            // counts as not landscape.
            Resources resources = AppEnvironment.getInstance().getContext().getResources();
            int orientation;
            if (resources == null) {
                orientation = 0;
            } else {
                orientation = resources.getConfiguration().orientation;
            }
            // In landscape the width is forced to the display's short side, keeping the portrait
            // width. On a 1080x2340 display, for example, the layout measures 1080 wide.
            if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                this.fixedWidth = DisplayUtil.getCachedShortSide(getContext());
                super.onMeasure(MeasureSpec.makeMeasureSpec(this.fixedWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
