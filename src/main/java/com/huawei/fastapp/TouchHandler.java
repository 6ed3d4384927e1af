package com.huawei.fastapp;

import android.view.MotionEvent;

/**
 * Pressed and enabled state plus the touch entry point used with a GestureListener.
 */
public interface TouchHandler {
    /**
     * Set TouchListener.
     *
     * @param listener listener
     */
    void setTouchListener(GestureListener listener);

    /**
     * Is Pressed.
     *
     * @return result
     */
    boolean isPressed();

    /**
     * Is Enabled.
     *
     * @return result
     */
    boolean isEnabled();

    /**
     * on Touch Event.
     *
     * @param event MotionEvent
     * @return result
     */
    boolean onTouchEvent(MotionEvent event);
}
