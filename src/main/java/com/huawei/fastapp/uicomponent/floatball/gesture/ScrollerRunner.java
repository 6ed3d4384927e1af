/*
 * Drives a linear Scroller frame by frame through a ScrollHost. startScroll starts from origin 0,0
 * and posts this runner; each run hands the previous and current positions to onScrolled and posts
 * itself again until the scroller finishes, then calls onScrollFinished.
 */
package com.huawei.fastapp.uicomponent.floatball.gesture;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class ScrollerRunner implements Runnable {

    private Scroller scroller;

    private ScrollHost host;

    private int lastX;

    private int lastY;

    public ScrollerRunner(ScrollHost host) {
        this.host = host;
        this.scroller = new Scroller(host.getContext(), new LinearInterpolator());
    }

    /**
     * Move the object by dx and dy
     *
     * @param dx       Distance for x axis
     * @param dy       Distance for y axis
     * @param duration Moving duration
     */
    public void startScroll(int dx, int dy, int duration) {
        startScrollFrom(0, 0, dx, dy, duration);
    }

    @Override
    public void run() {
        if (scroller.computeScrollOffset()) {
            int currentX = scroller.getCurrX();
            int currentY = scroller.getCurrY();
            // The host gets both points, so it can move by the difference: with dx=100 and frames
            // at 0, 30 and 70 it receives (0,30) and then (30,70).
            host.onScrolled(lastX, lastY, currentX, currentY);
            host.post(this);
            lastX = currentX;
            lastY = currentY;
        } else {
            host.removeCallbacks(this);
            host.onScrollFinished();
        }
    }

    private void startScrollFrom(int startX, int startY, int dx, int dy, int duration) {
        scroller.startScroll(startX, startY, dx, dy, duration);

        // Removing first keeps a restarted scroll from leaving two queued copies that would both
        // advance.
        host.removeCallbacks(this);
        host.post(this);
        this.lastX = startX;
        this.lastY = startY;
    }

    public boolean isScrolling() {
        return !scroller.isFinished();
    }
}
