package com.huawei.fastapp.api.view.swiper;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * DurationScroller
 */
public class DurationScroller extends Scroller {
    /**
     * -1 means no override. Any other value replaces both the default duration and the duration
     * passed by the caller.
     */
    private int duration = -1;

    public DurationScroller(Context context) {
        super(context);
    }

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public int getScrollDuration() {
        return duration;
    }

    /**
     * setDuration
     *
     * @param duration 时长
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * startScroll
     *
     * @param startX startX
     * @param startY startY
     * @param dx dx
     * @param dy dy
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        if (duration == -1) {
            super.startScroll(startX, startY, dx, dy);
        } else {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

    /**
     * startScroll
     *
     * @param startX startX
     * @param startY startY
     * @param dx dx
     * @param dy dy
     * @param duration duration
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        if (this.duration == -1) {
            super.startScroll(startX, startY, dx, dy, duration);
        } else {
            // The fixed duration wins over the caller's duration, so every scroll takes the same
            // time, including page changes.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
