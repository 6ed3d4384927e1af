/*
 * Drives an animation frame by frame with a Scroller that uses a linear interpolator. startScroll
 * arms the scroller and posts this runnable to the host view. Each run advances the scroller and
 * hands the host the previous and current positions through setBounds, then reposts itself. When
 * the scroller finishes, it stops reposting and invalidates the view.
 */
package com.huawei.fastapp;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * ScrollRunnable
 *
 */
public class ScrollRunnable implements Runnable {
    private final ViewHost view;
    private final Scroller scroller;
    private int lastX;
    private int lastY;

    /**
     * Constructor
     *
     * @param view ViewHost
     */
    public ScrollRunnable(ViewHost view) {
        this.view = view;
        scroller = new Scroller(view.getContext(), new LinearInterpolator());
    }

    /**
     * isScrolling
     *
     * @return boolean
     */
    public boolean isScrolling() {
        return !scroller.isFinished();
    }

    /**
     * startScroll
     *
     * @param startX int
     * @param endX int
     * @param duration int
     */
    public void startScroll(int startX, int endX, int duration) {
        // The scroller starts at (0,0), with startX as the x distance and endX as the y distance.
        // So currX runs 0..startX and currY runs 0..endX.
        scroller.startScroll(0, 0, startX, endX, duration);
        // Dropping an already queued run keeps two callback chains from advancing the same
        // scroller.
        view.removeCallbacks(this);
        view.post(this);
        // The first frame's previous position is the origin, matching the scroller's start.
        lastX = lastY = 0;
    }

    /**
     * run
     */
    @Override
    public void run() {
        final Scroller scroller = this.scroller;
        if (scroller.computeScrollOffset()) {
            final int currentX = scroller.getCurrX();
            final int currentY = scroller.getCurrY();
            // Passes where the last frame ended and where this one ends, so the host can move or
            // resize by the difference.
            view.setBounds(lastX, lastY, currentX, currentY);
            view.post(this);
            lastX = currentX;
            lastY = currentY;
        } else {
            view.removeCallbacks(this);
            view.invalidate();
        }
    }
}
