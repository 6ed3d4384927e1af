/*
 * Turns drag gestures on a view into an accumulated two-axis offset, rotated by the current
 * rotation angle, and reports it to a PointListener on every scroll. onTouch feeds events to a
 * GestureDetector whose callbacks are this object: onDown records the start point, onScroll
 * converts the movement since the last event, and single taps go to an optional listener.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.BinderThread;
import androidx.annotation.Nullable;

class RotateTouchHandler extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    static final float MAX_ANGLE = 45f;

    private final PointF lastPoint = new PointF();
    private final PointF delta = new PointF();
    private final GestureDetector detector;
    private final PointListener callback;
    private final float sensitivity;
    /**
     * volatile because setRotation is marked for a binder thread while onScroll reads the value on
     * the thread that delivers touch events.
     */
    private volatile float rotation;

    @Nullable
    private OnSingleTapListener listener;

    public RotateTouchHandler(Context context, PointListener callback, float sensitivity) {
        this.callback = callback;
        this.sensitivity = sensitivity;
        detector = new GestureDetector(context, this);
        // Starts at pi radians until setRotation replaces it.
        rotation = (float) Math.PI;
    }

    @BinderThread
    public void setRotation(float rotation) {
        // Stored negated; onScroll rotates screen movement by this angle.
        this.rotation = -rotation;
    }

    public void setListener(@Nullable OnSingleTapListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        lastPoint.set(e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Movement since the previous event, not since the gesture start, divided by sensitivity,
        // so a larger sensitivity gives a slower response.
        final float deltaX = (e2.getX() - lastPoint.x) / sensitivity;
        final float deltaY = (e2.getY() - lastPoint.y) / sensitivity;
        lastPoint.set(e2.getX(), e2.getY());

        final float cosR = (float) Math.cos(rotation);
        final float sinR = (float) Math.sin(rotation);
        // Screen movement rotated by the angle; x accumulates without bound while y is clamped to
        // ±45. At the starting angle pi (cos -1, sin 0) with sensitivity 1, a 10 px drag right
        // adds 10 to delta.x and a 10 px drag down subtracts 10 from delta.y.
        delta.x -= cosR * deltaX - sinR * deltaY;
        delta.y = Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE, delta.y + sinR * deltaX + cosR * deltaY));

        // The same PointF instance is passed on every update.
        callback.onPointUpdated(delta);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return listener != null && listener.onSingleTapUp(e);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    interface PointListener {

        void onPointUpdated(PointF point);

    }

}
