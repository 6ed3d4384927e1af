/*
 * Turns one gesture's touch events into scroll and fling callbacks on a GestureListener. A down
 * event starts the gesture and a VelocityTracker. Moves within the touch slop are ignored; after
 * that, each move reports the distance from the last reported point. On release, a drag whose
 * speed reaches the system minimum fling velocity is reported as a fling. The last point and the
 * dragging flag carry over between events, so events must arrive in order.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * the fling detect class
 */
public class FlingDetector implements TouchHandler {
    /**
     * May be null, and each callback site checks it before calling.
     */
    protected GestureListener listener;
    private VelocityTracker velocityTracker;
    private final float minFlingVelocity;
    private final float touchSlop;
    private boolean dragging;

    /**
     * Holds the last reported pointer position, which differs from the down position once dragging
     * has started.
     */
    float downX;
    float downY;

    /**
     * fling detect initialization
     *
     * @param context: the context to initialize the fling detector
     */
    public FlingDetector(Context context) {
        final ViewConfiguration vc = ViewConfiguration.get(context);
        // Both thresholds are in device-scaled pixels and are read once.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean isEnabled() {
        // Stays true after ACTION_UP until the next ACTION_DOWN, since only a down resets it.
        return dragging;
    }

    @Override
    public void setTouchListener(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isPressed() {
        return false;
    }


    /**
     * Every coordinate read goes through getX and getY, so overriding them changes the values used
     * for slop, scroll deltas and the fling position.
     */
    float getX(MotionEvent event) {
        return event.getX();
    }

    float getY(MotionEvent event) {
        return event.getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                downX = getX(event);
                downY = getY(event);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = getX(event);
                float y = getY(event);

                float deltaX = x - downX;
                float deltaY = y - downY;
                // With a slop of 8, a move to (3,4) from the down point is 5 away and is ignored.
                // A move to (6,8) is 10 away, starts dragging and reports onScroll(6, 8). A
                // following move to (10,8) then reports onScroll(4, 0).
                if (!dragging) {
                    // Dragging starts once the pointer has moved at least the touch slop
                    dragging = Math.sqrt(deltaX * deltaX + deltaY * deltaY) >= touchSlop;
                }
                if (dragging) {
                    if (listener != null) {
                        listener.onScroll(deltaX, deltaY);
                    }
                    // Moving the origin here makes later deltas incremental rather than totals
                    // since the down event.
                    downX = x;
                    downY = y;
                    if (velocityTracker != null) {
                        // Moves are fed to the tracker only while dragging, so movement within the
                        // slop does not count toward velocity.
                        velocityTracker.addMovement(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    downX = getX(event);
                    downY = getY(event);
                    velocityTracker.addMovement(event);
                    // A units value of 1000 makes the velocities pixels per second.
                    final int maxVelocity = 1000;
                    velocityTracker.computeCurrentVelocity(maxVelocity);
                    float velocityX = velocityTracker.getXVelocity();
                    float velocityY = velocityTracker.getYVelocity();

                    // The faster axis decides: velocities of (-50, 300) against a minimum of 150
                    // give a fling, reported negated as (50, -300) at the release point.
                    if (Math.max(Math.abs(velocityX), Math.abs(velocityY)) >= minFlingVelocity && listener != null) {
                        listener.onFling(downX, downY, -velocityX, -velocityY);
                    }
                }
                // The tracker is recycled after every up, whether or not a fling was reported.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            default:
                break;
        }
        // Every event is consumed, including actions this switch ignores.
        return true;
    }
}
