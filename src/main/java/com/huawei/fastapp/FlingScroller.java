/*
 * Adapts android.widget.Scroller to ScrollerCompat by forwarding each overridden call to one
 * wrapped Scroller instance.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.widget.Scroller;

public class FlingScroller extends ScrollerCompat {
    private final Scroller scroller;

    public FlingScroller(Context context) {
        scroller = new Scroller(context);
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
            int overflowY, int overflowX) {
        // Scroller.fling has no overscroll parameters, so overflowY and overflowX are ignored and
        // the fling stops exactly at the min and max bounds.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    @Override
    public void setFinished(boolean finished) {
        // The flag goes straight to forceFinished, so passing true stops the fling at its current
        // position.
        scroller.forceFinished(finished);
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }
}
