package com.huawei.fastapp;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * gesture detector which could response to drag and scale gesture, but can not response rotate gesture
 */
public class ScaleMoveDetector implements ScaleGestureDetector.OnScaleGestureListener {
    private static final int INVALID_POINTER_ID = -1;

    private final ScaleGestureDetector scaleDetector;
    private final float minFlingVelocity;
    private final PathBuilder listener;
    private final float touchSlop;
    private int activePointerId = INVALID_POINTER_ID;
    /**
     * Recomputed on every event; it is -1 when the tracked pointer is not in the event.
     */
    private int activePointerIndex = 0;
    float lastTouchX;
    float lastTouchY;
    private VelocityTracker velocityTracker;
    private boolean dragging;

    /**
     * Constructor
     *
     * @param context  context environment of the view
     * @param listener listener used to response for scale change or move gesture
     */
    public ScaleMoveDetector(Context context, PathBuilder listener) {
        this.scaleDetector = new ScaleGestureDetector(context, this);
        this.listener = listener;
        ViewConfiguration config = ViewConfiguration.get(context);
        this.minFlingVelocity = (float) config.getScaledMinimumFlingVelocity();
        this.touchSlop = (float) config.getScaledTouchSlop();
    }

    /**
     * If reading at the stored index throws, e.g. for index -1, fall back to the first pointer.
     */
    private float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    private float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    /**
     * Keeps the tracked pointer id across multi-touch. Must run before handleTouchAction so
     * coordinates are read at the right index.
     */
    private void updatePointerState(int action, MotionEvent ev) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = ev.getActionIndex();
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // A secondary pointer going up means at least two pointers, so index 0 or 1
                    // exists. lastTouch moves to the new pointer so the next move does not jump.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                }
                break;
            default:
                break;
        }
        // update the pointerIndex
        final int pointerId = activePointerId != INVALID_POINTER_ID ? activePointerId : 0;
        // With no active pointer, id 0 is looked up instead.
        activePointerIndex = ev.findPointerIndex(pointerId);
    }

    private void handleTouchAction(int action, MotionEvent ev) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new tracker per gesture; it is recycled on up or cancel.
                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                lastTouchX = getActiveX(ev);
                lastTouchY = getActiveY(ev);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - lastTouchX;
                final float dy = y - lastTouchY;
                // Until dragging starts, lastTouch stays at the down point, so the slop is
                // measured from there, e.g. slop 8 with dx 6 and dy 6 gives 8.49 and starts the
                // drag. That first move delivers the full 6, 6.
                if (!dragging) {
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }
                if (dragging) {
                    listener.moveTo(dx, dy);
                    lastTouchX = x;
                    lastTouchY = y;

                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    // Recycle Velocity Tracker
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    lastTouchX = getActiveX(ev);
                    lastTouchY = getActiveY(ev);
                    // add the last move
                    velocityTracker.addMovement(ev);
                    // compute the start velocity to add inertia
                    velocityTracker.computeCurrentVelocity(1000);
                    // Velocities are in pixels per second because of the 1000 ms unit above.
                    final float vX = velocityTracker.getXVelocity();
                    final float vY = velocityTracker.getYVelocity();
                    // if the velocity in x or y is above the threshold, add velocity info to let the view continue
                    // move a bit more
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                        // Flings only when the faster axis reaches the system minimum; velocities
                        // are passed negated.
                        listener.cubicTo(lastTouchX, lastTouchY, -vX, -vY);
                    }
                }
                if (velocityTracker != null) {
                    // Recycle Velocity Tracker
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * whether the is current in the state of dragging
     *
     * @return true if in dragging, else false
     */
    public boolean isDragging() {
        return dragging;
    }

    /**
     * whether the current is in the state of scaling
     *
     * @return true if in scaling, else false
     */
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    /**
     * handle touch event detected
     *
     * @param ev event detected to be handled
     * @return true if the input event were completely consumed by this handler, else false
     */
    public boolean handleTouchEvent(MotionEvent ev) {
        // The scale detector sees every event first, and moves are still tracked during a pinch.
        // The event is always reported as consumed.
        scaleDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        updatePointerState(action, ev);
        handleTouchAction(action, ev);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = detector.getScaleFactor();
        // Returning false leaves the detector's previous span in place, so the next factor is
        // measured from the last accepted one.
        if (Float.isNaN(scale) || Float.isInfinite(scale)) {
            return false;
        }
        // scale change event detected
        listener.quadTo(scale, detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // let response to ScaleGestureDetector event
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        listener.close();
    }
}
