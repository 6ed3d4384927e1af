/*
 * Wraps a lazily obtained VelocityTracker: events go in through addMovement, computeVelocity must
 * run before getXVelocity, and reset recycles the tracker so the next addMovement obtains a new
 * one.
 */
package com.huawei.fastapp.uicomponent.floatball.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class FlingVelocityHelper {
    private int maxVelocity;
    private int minVelocity;
    private VelocityTracker velocityTracker;

    public FlingVelocityHelper(Context context) {
        this.maxVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        this.minVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void addMovement(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
    }

    /**
     * Raises the system minimum to at least 1000; a scaled minimum of 150 returns 1000, while 1200
     * stays 1200.
     */
    public int getMinFlingVelocity() {
        int min = minVelocity;
        if (min < 1000) {
            min = 1000;
        }

        return min;
    }

    /**
     * Needs a tracker from addMovement and a prior computeVelocity, since the tracker is null
     * before the first event and after reset.
     */
    public float getXVelocity() {
        return velocityTracker.getXVelocity();
    }

    public void reset() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public void computeVelocity() {
        // Units of 1000 give pixels per second, capped at the system's scaled maximum fling
        // velocity.
        velocityTracker.computeCurrentVelocity(1000, maxVelocity);
    }
}
