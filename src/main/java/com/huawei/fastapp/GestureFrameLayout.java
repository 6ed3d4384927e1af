package com.huawei.fastapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * GestureFrameLayout
 *
 */
public class GestureFrameLayout extends FrameLayout implements GestureTarget {
    /**
     * Null means no gesture handling, and the layout then behaves like a plain FrameLayout.
     */
    private ComponentListener gesture;

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public GestureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        // FrameLayout's four-argument constructor exists only from API 21.
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Constructor
     *
     * @param context Context
     */
    public GestureFrameLayout(@NonNull Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public GestureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr defStyleAttr
     */
    public GestureFrameLayout(@NonNull Context context,
            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * getGesture
     *
     * @return ComponentListener
     */
    @Override
    public ComponentListener getGesture() {
        return gesture;
    }

    /**
     * onTouchEvent
     *
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super call always runs first, so the layout's own touch handling is never skipped.
        // The event counts as consumed if either the layout or the gesture handler consumed it,
        // which lets the handler keep receiving a gesture the layout would ignore.
        boolean result = super.onTouchEvent(event);
        if (gesture != null) {
            result |= gesture.onTouch(event);
        }
        return result;
    }

    /**
     * setGesture
     *
     * @param gesture ComponentListener
     */
    @Override
    public void setGesture(ComponentListener gesture) {
        this.gesture = gesture;
    }
}
