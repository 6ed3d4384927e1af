/*
 * Feeds each touch event to a ScaleGestureDetector, then lets BaseTouchView handle it too. The
 * detector passes each finite scale factor and its focus point to the inherited listener. The view
 * reports itself pressed only while a pinch is in progress.
 */
package com.huawei.fastapp;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(8)
public class ScaleTouchView extends BaseTouchView {
    protected final ScaleGestureDetector detector;

    public ScaleTouchView(Context context) {
        super(context);
        ScaleGestureDetector.OnScaleGestureListener listener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector go on to deliver onScale calls for this
                // gesture.
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // A non-finite factor is never forwarded; returning false keeps the detector's
                // previous span, so the next factor is measured from it.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                // Read on each scale step because the listener field from BaseTouchView may be
                // null or replaced between events.
                GestureListener gesturelistener = ScaleTouchView.this.listener;
                if (gesturelistener != null) {
                    gesturelistener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {}
        };
        detector = new ScaleGestureDetector(context, listener);
    }

    @Override
    public boolean isPressed() {
        // The pressed state follows the detector, so it is true only during an active scale
        // gesture.
        return detector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            detector.onTouchEvent(event);
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }
}
