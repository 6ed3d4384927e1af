package com.huawei.fastapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Used to implement custom layout components with gesture.
 */
public class MapGestureFrameLayout extends FrameLayout implements GestureTarget {
    /**
     * ComponentListener of this GestureFrameLayout.
     */
    private ComponentListener gesture;

    /**
     * Constructs a MapGestureFrameLayout component/instance, which allows custom display component
     * customization through a gesture.
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public MapGestureFrameLayout(@NonNull Context context,
            @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The four-argument FrameLayout constructor requires API 21.
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Constructs a MapGestureFrameLayout component/instance, which allows custom display component
     * customization through a gesture.
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public MapGestureFrameLayout(@NonNull Context context,
            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Constructs a MapGestureFrameLayout component/instance, which allows custom display component
     * customization through a gesture.
     *
     * @param context context
     * @param attrs attrs
     */
    public MapGestureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructs a MapGestureFrameLayout component/instance, which allows custom display component
     * customization through a gesture.
     *
     * @param context context
     */
    public MapGestureFrameLayout(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns the ComponentListener of this MapGestureFrameLayout.
     *
     * @return gesture(ComponentListener)
     */
    @Override
    public ComponentListener getGesture() {
        return gesture;
    }

    /**
     * Receives touch screen events, performs gesture operations.
     *
     * @param event indicates a touch screen event
     * @return Whether to process an event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The frame layout's own handling runs first, then the gesture handler.
        boolean hasEvent = super.onTouchEvent(event);
        if (gesture != null) {
            // Non-short-circuit | so the gesture handler always sees the event, even when super
            // already consumed it. The result is true if either side handled it.
            return gesture.onTouch(event) | hasEvent;
        }
        return hasEvent;
    }

    /**
     * Sets the ComponentListener handle of this MapGestureFrameLayout.
     *
     * @param gesture the gesture handler
     */
    @Override
    public void setGesture(ComponentListener gesture) {
        this.gesture = gesture;
    }
}
