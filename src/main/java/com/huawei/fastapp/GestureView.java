/*
 * View that can hold one ComponentListener and passes every touch event to it after the View's own
 * handling. The four constructors only forward to View's.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class GestureView extends View implements GestureTarget {
    private ComponentListener gestureHandler;

    public GestureView(Context context) {
        super(context);
    }

    public GestureView(final Context context,
                              @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureView(final Context context,
                              @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GestureView(final Context context,
                              @Nullable AttributeSet attrs,
                              int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public ComponentListener getGesture() {
        return gestureHandler;
    }

    @Override
    public void setGesture(final ComponentListener handler) {
        gestureHandler = handler;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first, so the View's own click handling still happens. Because |= does not
        // short-circuit, the listener is called even when super already consumed the event. The
        // result is true if either returns true, and with no listener set it is just the View's
        // result.
        boolean code = super.onTouchEvent(event);
        if (gestureHandler != null) {
            code |= gestureHandler.onTouch(event);
        }
        return code;
    }
}
