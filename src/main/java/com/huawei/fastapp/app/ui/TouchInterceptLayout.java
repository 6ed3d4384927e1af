/*
 * A frame that can take every touch away from its children: it intercepts only while both the
 * interceptEnabled flag fixed at construction and the public intercepting flag are true, otherwise
 * FrameLayout's default applies.
 */
package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class TouchInterceptLayout extends FrameLayout {

    public boolean intercepting = false;
    private boolean interceptEnabled = false;

    public TouchInterceptLayout(@NonNull Context context, boolean interceptEnabled) {
        super(context);
        this.interceptEnabled = interceptEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptEnabled && intercepting) {
            // Returning true sends the rest of the gesture to this layout's own onTouchEvent
            // instead of the children.
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
