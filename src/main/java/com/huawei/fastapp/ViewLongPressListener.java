/*
 * Gesture listener that forwards a long press to the handler's long-click listener, but only when
 * the press lands inside the currently displayed image rectangle.
 */
package com.huawei.fastapp;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 点击监听类
 */
public class ViewLongPressListener extends GestureDetector.SimpleOnGestureListener {

    private DraweeZoomTouchHandler view;

    public ViewLongPressListener(DraweeZoomTouchHandler imageView) {
        this.view = imageView;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        View.OnLongClickListener longClickListener = view.getLongClickListener();
        if (null != longClickListener) {
            RectF rect = view.getDisplayRectCopy();
            // Presses outside the drawn image, or with no display rect, are ignored.
            if (null != rect && rect.contains(e.getX(), e.getY())) {
                longClickListener.onLongClick(view.getView());
            }
        }
    }
}
