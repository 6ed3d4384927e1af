package com.huawei.fastapp;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

/**
 * Process touch feedback for a view.
 *
 */
@TargetApi(5)
public class BaseTouchView extends FlingDetector {
    /**
     * Invalid pointer id
     */
    private static final int INVALID_POINTER_ID = -1;

    /**
     * When starting a touch, it is set with the id of the first pointer.
     * When the active pointer is raised, it is switched to the remaining pointer.
     *
     */
    private int activePointerId = INVALID_POINTER_ID;

    /**
     * Index of the pointer used for touch
     */
    private int activePointerIndex = 0;

    public BaseTouchView(Context context) {
        super(context);
    }

    /**
     * findPointerIndex yields -1 when the tracked pointer is absent from the event. The lookup
     * then throws, and the primary pointer's X is used instead.
     */
    @Override
    float getX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    @Override
    float getY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masking strips the pointer index bits so multi-touch actions compare equal to the plain
        // action codes.
        int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                /*
                 * Record the pointer on touch-down
                 */
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                /*
                 * When touch is cancelled or released, invalidate the pointer id.
                 */
                activePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the tracked pointer lifts, tracking moves to the other of the first two
                // pointers. The start coordinates are reset so the next move does not jump.
                int pointerIndex = PointerUtils.getPointerIndex(ev.getAction());
                int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    /**
                     *  When the active pointer is raised, switch to the other pointer and
                     *  re-record <em>activePointerId</em>, <em>downX</em> and <em>downY</em>.
                     */
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    downX = ev.getX(newPointerIndex);
                    downY = ev.getY(newPointerIndex);
                }
                break;
        }

        // Recomputed after the switch so getX/getY use the index of the pointer id just chosen.
        // With no active pointer, pointer id 0 is looked up.
        activePointerIndex = ev.findPointerIndex(
                activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
        try {
            /**
             * In multi-touch scenario, the super class may throw an
             * <em>IllegalArgumentException</em>; it is caught so the touch is still consumed.
             */
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }
}
