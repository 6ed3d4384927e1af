/*
 * Implements ScrollerCompat by delegating every call to a single OverScroller built from the given
 * context. Callers start motion with fling, then poll computeScrollOffset and read getCurrX and
 * getCurrY while it returns true; isFinished and setFinished read and force the scroller's
 * finished state.
 */
package com.huawei.fastapp;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

/**
 * OverScroller-->ScrollerCompat-->GingerbreadScroller
 *
 */
@TargetApi(9)
public class GingerbreadScroller extends ScrollerCompat {
    protected final OverScroller scroller;
    /**
     * The OverScroller is created once here and reused for every fling.
     */
    public GingerbreadScroller(final Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    public void fling(final int startX, final int startY, final int velocityX, final int velocityY,
                      final int minX, final int maxX, final int minY, final int maxY,
                      final int overMultHorizontal, final int overMultVertical) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY,
                overMultHorizontal, overMultVertical);
    }

    @Override
    public void setFinished(boolean finished) {
        // Passes the flag straight to forceFinished, so true stops any running fling at its
        // current position.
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
        // Must be called each frame before reading getCurrX or getCurrY, because only this call
        // advances the positions.
        return scroller.computeScrollOffset();
    }
};
