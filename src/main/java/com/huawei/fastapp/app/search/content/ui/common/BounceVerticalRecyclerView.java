/*
 * Vertical RecyclerView that hands touch events to a BounceHandler when scrolling stops at the top
 * or bottom edge. The handler is built with this view as its BounceView, so it reads isTop and
 * isBottom to learn whether an edge is reached. Horizontal edges always report false. The
 * bounceEnabled flag gates both the edge reports and the event forwarding. Two-argument smooth
 * scrolls use a decelerating interpolator.
 */
package com.huawei.fastapp.app.search.content.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.ui.framework.widget.BounceHandler;
import com.huawei.fastapp.utils.FloatMathUtils;

public class BounceVerticalRecyclerView extends RecyclerView implements BounceHandler.BounceView {

    private static final String TAG = BounceVerticalRecyclerView.class.getSimpleName();

    /**
     * Exponent of the interpolator curve; 2 makes it quadratic.
     */
    private static final int BOUNCE_FACTOR = 2;

    /**
     * Volatile because it can be toggled from any thread and is read on every touch event; false
     * turns off edge detection and event forwarding together.
     */
    private volatile boolean bounceEnabled = true;

    private Interpolator bounceInterpolator = new BounceInterpolator();

    private BounceHandler bounceHelper;

    public BounceVerticalRecyclerView(Context context) {
        this(context, null);
    }

    public BounceVerticalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BounceVerticalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this as the BounceView lets the handler call isTop and isBottom.
        bounceHelper = new BounceHandler(this);
    }

    public void setBounceEnabled(boolean isEnabled) {
        this.bounceEnabled = isEnabled;
    }

    @Override
    public boolean isBottom() {
        // canScrollVertically(1) is false once the list cannot move further down, so the bottom
        // edge is reached.
        return bounceEnabled && !canScrollVertically(1);
    }

    @Override
    public boolean isLeft() {
        return false;
    }

    @Override
    public boolean isRight() {
        return false;
    }

    @Override
    public boolean isTop() {
        return bounceEnabled && !canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The handler sees each intercepted event, but its result is ignored; whether to intercept
        // is still decided by RecyclerView.
        if (bounceEnabled && this.bounceHelper != null) {
            this.bounceHelper.handleInterceptTouchEvent(event);
        }

        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // When the handler consumes the event, RecyclerView's own scroll handling is skipped for
        // it.
        if (bounceEnabled && this.bounceHelper != null && this.bounceHelper.handleTouchEvent(e)) {
            return true;
        }

        return super.onTouchEvent(e);
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        super.smoothScrollBy(dx, dy, this.bounceInterpolator);
    }

    private static class BounceInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float input) {
            // Gives 1 minus (1 minus input) squared, an ease-out curve: input 0 gives 0, 0.5 gives
            // 0.75 and 1 gives 1, so movement slows toward the end.
            return (float) (1.0f - Math.pow(Math.abs(FloatMathUtils.subtractFloats(input, 1.0f)), BOUNCE_FACTOR));
        }
    }
}
