// Stand-in for com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout of the phone maker's UI kit (uikit), which no registry serves:
// the kit's bubble (tip) layout, here a plain FrameLayout.
package com.huawei.uikit.hwbubblelayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwBubbleLayout extends android.widget.FrameLayout {
    public HwBubbleLayout(Context context) {
        super(context);
    }

    public HwBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static final int ARROW_POSITION_START = 0;

    public static final int ARROW_POSITION_CENTER = 1;

    public static final int ARROW_POSITION_END = 2;

    /**
     * Kept only for the getters; the kit widget draws a rounded bubble with an arrow, but this
     * stub draws neither.
     */
    private int bubbleRadius = 16;

    private int arrowPosition = ARROW_POSITION_CENTER;

    public int getBubbleRadius() {
        return bubbleRadius;
    }

    public void setBubbleRadius(int radius) {
        this.bubbleRadius = radius;
        invalidate();
    }

    public int getArrowPosition() {
        return arrowPosition;
    }

    public void setArrowPosition(int position) {
        this.arrowPosition = position;
        invalidate();
    }
}
