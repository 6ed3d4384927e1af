/*
 * RecyclerView for horizontal lists that settles touch conflicts with scrolling parents and can
 * add an edge bounce. dispatchTouchEvent records the down point and, on each move, decides whether
 * the gesture is mainly horizontal. That flag is shared with onInterceptTouchEvent and
 * onTouchEvent, which keep asking the parent not to intercept while it holds. When the bounce_view
 * attribute is true, a BounceHandler sees intercept and touch events first, with isLeft and
 * isRight reporting the edges. smoothScrollBy always applies a quadratic ease-out curve.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.weex.R;
import com.huawei.appgallery.foundation.ui.framework.widget.BounceHandler;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Custom RecyclerView, Implement some extended capabilities
 */
@SuppressLint("ClickableViewAccessibility")
public class HorizontalTextRecyclerView extends RecyclerView implements BounceHandler.BounceView {


    /**
     * TAG
     */
    private static final String TAG = "HorizontalTextRecyclerView";


    private static final int MIN_SCROLL_COUNT = 2;


    /**
     * The Interpolator.
     */
    private Interpolator scrollInterpolator;


    /**
     * TouchListener
     */
    private TouchListener touchListener;

    /**
     * The Bounce handler.
     */
    private BounceHandler bounceHandler = null;


    /**
     * Open the elastic effect
     */
    private boolean bounceEnabled = false;

    /**
     * These hold the coordinates of the last ACTION_DOWN. The delta getters measure against them
     * and compare against zero until a down event arrives.
     */
    private float downY = 0;
    private float downX = 0;


    /**
     * Gets delta x.
     *
     * @param ev the ev
     * @return the delta x
     */
    public int getDeltaX(@NonNull MotionEvent ev) {
        // The distance is truncated to an int and its sign is dropped; for example, a down at
        // 100.0 and a current x of 87.6 give 12.
        return Math.abs((int) (ev.getX() - downX));
    }

    /**
     * Gets delta y.
     *
     * @param ev the ev
     * @return the delta y
     */
    public int getDeltaY(@NonNull MotionEvent ev) {
        return Math.abs((int) (ev.getY() - downY));
    }


    /**
     * Set on each ACTION_MOVE by dispatchTouchEvent and read by the intercept and touch handlers.
     * It is not reset on ACTION_UP, so it keeps its last value until the next move.
     */
    private boolean horizontalScrolling = false;

    public HorizontalTextRecyclerView(Context context) {
        super(context);
        // The bounce setting is read before the interpolator is created; with no attributes,
        // bounce stays off.
        initBounce(null);
        initInterpolator();
    }

    public HorizontalTextRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBounce(attrs);
        initInterpolator();
    }

    public HorizontalTextRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBounce(attrs);
        initInterpolator();
    }


    private void initInterpolator() {
        scrollInterpolator = new QuadEaseOutInterpolator();
    }


    /**
     * Reads the first attribute of the bounce_view styleable. A RuntimeException is logged and
     * leaves bounce off, and the TypedArray is recycled in either case.
     */
    private void initBounce(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = null;
            try {
                a = getContext().obtainStyledAttributes(attrs, R.styleable.bounce_view);
                bounceEnabled = a.getBoolean(0, false);
            } catch (RuntimeException e) {
                FastLogUtils.e(TAG, "init(AttributeSet attrs) ");
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        }
        // The handler exists only when bounce is on, so bounceHandler stays null otherwise, and
        // each use checks both the flag and the handler.
        if (bounceEnabled) {
            // Initialize handler
            bounceHandler = new BounceHandler(this);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Ties count as horizontal: a move of 5 px sideways and 5 px down claims the
                // gesture, while 4 px sideways and 5 px down hands it back to the parent.
                if (getDeltaX(ev) >= getDeltaY(ev)) {
                    if (getParent() != null) {
                        // Asks the ancestors not to intercept, so an enclosing vertical scroller
                        // does not take over a sideways swipe.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    horizontalScrolling = true;
                } else {
                    horizontalScrolling = false;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            default:
                break;
        }
        // The event is always passed on; this override only updates the down point and the
        // direction flag.
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean isTop() {
        // Always false, so only the horizontal edges are ever reported as reached.
        return false;
    }

    @Override
    public boolean isRight() {
        // True when the list can no longer scroll in the positive direction, meaning the right
        // edge has been reached.
        return !canScrollHorizontally(1);
    }

    @Override
    public boolean isBottom() {
        return false;
    }

    @Override
    public boolean isLeft() {
        return !canScrollHorizontally(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The request is renewed on every intercepted event while the last move was horizontal.
        if (horizontalScrolling && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (bounceEnabled && bounceHandler != null) {
            bounceHandler.handleInterceptTouchEvent(e);
        }
        // An IllegalArgumentException from the RecyclerView's own intercept handling is swallowed,
        // and the event is then not intercepted.
        try {
            return super.onInterceptTouchEvent(e);
        } catch (IllegalArgumentException e1) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (horizontalScrolling && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        try {
            // The touch listener is told about every ACTION_UP, even when the bounce handler goes
            // on to consume that event.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (touchListener != null) {
                    touchListener.onTouchUp();
                }
            }
            // When bounce is on and the handler consumes the event, the RecyclerView's own
            // scrolling never sees it.
            if (bounceEnabled && bounceHandler != null && bounceHandler.handleTouchEvent(ev)) {
                return true;
            }
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, "onTouchEvent(MotionEvent ev)  " + e.toString());
            return false;
        }
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        // Every two-argument smooth scroll is routed through the ease-out interpolator, instead of
        // the default curve.
        super.smoothScrollBy(dx, dy, scrollInterpolator);
    }

    public interface TouchListener {
        /**
         * On touch up.
         */
        void onTouchUp();
    }

    private static class QuadEaseOutInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float input) {
            // Computes 1 - (1 - t)^2, which moves fast at first and slows to a stop; for example,
            // t = 0.5 gives 0.75 and t = 1 gives 1.
            return (float) (1 - Math.pow(Math.abs((input - 1)), 2));
        }
    }
}
