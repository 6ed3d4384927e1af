/*
 * Double-tap and single-tap handling for a zoomable image, driven by the attached ZoomAttacher's
 * scales, display rect and listeners. A null attacher makes every handler return false.
 */
package com.huawei.fastapp;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * for zooming listener
 */
public class ZoomGestureListener implements GestureDetector.OnDoubleTapListener {
    private static final String TAG = ZoomGestureListener.class.getSimpleName();

    private ZoomAttacher attacher;

    public ZoomGestureListener(ZoomAttacher attacher) {
        setAttacher(attacher);
    }

    /**
     * for set attacher
     */
    public void setAttacher(ZoomAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Without an attacher the tap is left unconsumed.
        if (attacher == null) {
            return false;
        }
        try {
            float scale = attacher.getScale();
            float x = event.getX();
            float y = event.getY();

            // The scale cycles through three steps. Example with minimum 1, medium 1.75 and
            // maximum 3: 1 goes to 1.75, 1.75 goes to 3, and 3 (or more) goes back to 1. Each step
            // is animated around the tap point.
            if (scale < attacher.getMediumScale()) {
                attacher.setScale(attacher.getMediumScale(), x, y, true);
            } else if (scale >= attacher.getMediumScale() && scale < attacher.getMaximumScale()) {
                attacher.setScale(attacher.getMaximumScale(), x, y, true);
            } else {
                attacher.setScale(attacher.getMinimumScale(), x, y, true);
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

    /**
     * reports a confirmed single tap as a tap on the photo, outside the photo, or on the view
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (attacher == null) {
            return false;
        }
        ImageView imageView = attacher.getImageView();
        if (attacher.getOnPhotoTapListener() != null) {
            RectF displayRect = attacher.getDisplayRect();
            if (null != displayRect) {
                // The tap is normalized within the displayed image. Example: left 100 and width
                // 400 with x 300 gives (300-100)/400 = 0.5.
                final float x = event.getX(), y = event.getY();
                if (displayRect.contains(x, y)) {
                    float xResult = (x - displayRect.left) / displayRect.width();
                    float yResult = (y - displayRect.top) / displayRect.height();
                    if (null != imageView) {
                        attacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                    }
                    // A tap inside the photo is consumed here even when the image view is null and
                    // no callback fires.
                    return true;
                } else {
                    // A tap outside the photo notifies the listener and then falls through to the
                    // view tap listener. A null display rect goes straight there.
                    attacher.getOnPhotoTapListener().onOutsidePhotoTap();
                }
            }
        }
        if (null != attacher.getOnViewTapListener()) {
            // The view tap gets raw view coordinates, and the event stays unconsumed.
            attacher.getOnViewTapListener().onViewTap(imageView, event.getX(), event.getY());
        }
        return false;
    }
}
