package com.huawei.fastapp;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Double tap zooming for a DraweeZoomTouchHandler: each double tap steps min -> mid -> max -> min
 * around the tap point. A confirmed single tap is handed to the view as a click.
 */
public class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
    private static final String TAG = DoubleTapListener.class.getSimpleName();

    private DraweeZoomTouchHandler handler;

    public DoubleTapListener(DraweeZoomTouchHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        if (handler == null) {
            return false;
        }
        try {
            float scale = handler.getScale();
            float x = event.getX();
            float y = event.getY();
            if (scale < handler.getMidScale()) {
                handler.zoomTo(handler.getMidScale(), x, y, true);
            } else if (scale >= handler.getMidScale() && scale < handler.getMaxScale()) {
                handler.zoomTo(handler.getMaxScale(), x, y, true);
            } else {
                handler.zoomTo(handler.getMinScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            FastLogUtils.e(TAG, "ArrayIndexOutOfBoundsException");
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (handler == null) {
            return false;
        }
        // The touch handler consumes the events, so the view's own click listener gets the tap here.
        SimpleDraweeView view = handler.getView();
        if (view != null) {
            return view.performClick();
        }
        return false;
    }
}
