/*
 * A TextView that hands every touch event both to its own handling and to an optional
 * ComponentListener, and reports the event as handled if either of them consumed it.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Lint is suppressed because the class extends the platform TextView directly.
 */
@SuppressLint(value = {"AppCompatCustomView"})
public class GestureTextView extends TextView implements GestureTarget {
    /**
     * gesture
     */
    private ComponentListener gesture;

    public GestureTextView(Context context) {
        super(context);
    }

    public GestureTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GestureTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 获取GestureHandler
     *
     * @return gesture
     */
    @Override
    public ComponentListener getGesture() {
        return gesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The TextView handling runs first. Because |= does not short-circuit, the listener also
        // sees every event. For example, super false and listener true gives true.
        boolean handled = super.onTouchEvent(event);
        if (gesture != null) {
            handled |= gesture.onTouch(event);
        }
        return handled;
    }

    /**
     * 设置GestureHandler
     *
     * @param handler ComponentListener
     */
    @Override
    public void setGesture(ComponentListener handler) {
        // Passing null detaches the listener, after which only the TextView handling runs.
        gesture = handler;
    }
}
