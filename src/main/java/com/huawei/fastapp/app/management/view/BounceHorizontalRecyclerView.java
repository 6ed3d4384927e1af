/*
 * Horizontal list view that decides for each gesture whether this list or its parent owns a drag,
 * can pass touches to a BounceHandler, and asks a listener for more items near the end.
 * dispatchTouchEvent records the down point and sets horizontalScrolling. onInterceptTouchEvent
 * and onTouchEvent read that flag to keep the parent from taking the gesture. The bounce helper
 * exists only when the bounce_view attribute enables it. onScrollStateChanged raises loading,
 * which stays set until the caller clears it with setLoading(false), and every two-argument smooth
 * scroll uses an ease-out interpolator.
 */
package com.huawei.fastapp.app.management.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.weex.R;
import com.huawei.fastapp.FormatUtils;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;
import com.huawei.appgallery.foundation.ui.framework.widget.BounceHandler;
import com.huawei.fastapp.app.ui.ListContextMenuInfo;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.FloatMathUtils;

/**
 * Horizontal RecyclerView that adds a bounce effect if bounceEnabled is true. There are
 * four view states: onLeft, onRight, onTop, onBottom.
 */
@SuppressLint("ClickableViewAccessibility")
public class BounceHorizontalRecyclerView extends RecyclerView implements BounceHandler.BounceView {
    private static final String TAG = "BounceHorizontalRecyclerView";
    private static final int DEFAULT_FLAG_VALUE = 2;

    private Interpolator interpolator;

    private ListContextMenuInfo contextMenuInfo;

    /**
     * Created in readAttributes only when bounceEnabled is true, so it stays null for the
     * single-argument constructor.
     */
    protected BounceHandler bounceHelper = null;

    private OnLoadListener onLoadListener;

    private TouchUpListener touchListener;

    /**
     * Whether to enable the bounce effect
     */
    protected boolean bounceEnabled = false;

    /**
     * Gesture start point from ACTION_DOWN; move distances are measured against it, and it moves
     * again only in the edge-swipe branch.
     */
    private float lastTouchY = 0;

    private float lastTouchX = 0;

    /**
     * Set on each move in dispatchTouchEvent; while it is true, the intercept and touch handlers
     * repeat the request that the parent not intercept.
     */
    private boolean horizontalScrolling = false;

    private int lastVisibleItemPosition;

    /**
     * When true, a drag past the far edge is handed back to the parent instead of being kept by
     * the list.
     */
    private boolean unInterceptOnRight = false;

    /**
     * Guards against repeated loadMore calls; set after a load starts and cleared only through
     * setLoading.
     */
    private boolean loading = false;

    /**
     * Set on ACTION_DOWN and cleared when a load is attempted, so one touch leads to at most one
     * loadMore call.
     */
    private boolean touchDown = false;

    /**
     * Number of trailing items that count as the end; with 20 items and the default 1, loading
     * starts once position 19 is the last visible one.
     */
    private int startLoadNum = 1;

    public BounceHorizontalRecyclerView(Context context) {
        super(context);
        readAttributes(null);
        initInterpolator();
    }

    public BounceHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initInterpolator();
    }

    public BounceHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        initInterpolator();
    }

    private void initInterpolator() {
        interpolator = new BounceInterpolator();
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = null;
            try {
                // Index 0 of the bounce_view styleable is the bounce switch; a runtime failure
                // leaves it false, and the array is recycled either way.
                typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.bounce_view);
                bounceEnabled = typedArray.getBoolean(0, false);
            } catch (RuntimeException exception) {
                AppLogger.warnLog(TAG, "init(AttributeSet attrs) " + exception.toString());
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }

        }
        // Also runs on the null-attribute path, where bounceEnabled keeps its default of false.
        if (bounceEnabled) {
            bounceHelper = new BounceHandler(this);
        }
    }

    /**
     * True for a drag toward content that cannot scroll further: in right-to-left layouts a
     * rightward move while isLeft holds, otherwise a leftward move while isRight holds.
     */
    private boolean isEdgeSwipe(MotionEvent event) {
        return (FormatUtils.isRtlLayout(getContext()) && event.getX() - lastTouchX > 0 && isLeft())
                || (!FormatUtils.isRtlLayout(getContext()) && event.getX() - lastTouchX < 0 && isRight());
    }

    /**
     * Get the horizontal touch distance
     */
    public int getHorizontalDistance(MotionEvent motionEvent) {
        // Measured from the down point rather than the previous move, so it grows across the whole
        // drag; the cast truncates before abs, e.g. -3.7 gives 3.
        return Math.abs((int) (motionEvent.getX() - lastTouchX));
    }

    /**
     * Get the vertical touch distance
     */
    public int getVerticalDistance(MotionEvent motionEvent) {
        return Math.abs((int) (motionEvent.getY() - lastTouchY));
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                lastTouchX = ev.getX();
                touchDown = true;
                break;

            case MotionEvent.ACTION_MOVE:
                // At the far edge the start point is reset and the parent may intercept again, so
                // the parent can take over the swipe.
                if (unInterceptOnRight && isEdgeSwipe(ev)) {
                    lastTouchY = ev.getY();
                    lastTouchX = ev.getX();
                    horizontalScrolling = false;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return super.dispatchTouchEvent(ev);
                } else if (getHorizontalDistance(ev) >= getVerticalDistance(ev)) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    horizontalScrolling = true;
                    return super.dispatchTouchEvent(ev);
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

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return this.contextMenuInfo;
    }

    /**
     * No vertical edge is ever reported, so only the left and right checks can change what the
     * bounce handler sees.
     */
    @Override
    public boolean isBottom() {
        return false;
    }

    @Override
    public boolean isLeft() {
        // A negative direction asks whether content remains toward the start; false means the list
        // is at its left edge.
        return !canScrollHorizontally(-1);
    }

    @Override
    public boolean isRight() {
        return !canScrollHorizontally(1);
    }

    @Override
    public boolean isTop() {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Repeats the request made in dispatchTouchEvent on each intercept pass while the drag is
        // horizontal.
        if (horizontalScrolling && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (bounceEnabled) {
            if (bounceHelper != null) {
                bounceHelper.handleInterceptTouchEvent(ev);
            }
        }
        // An IllegalArgumentException from RecyclerView's intercept handling is swallowed, and the
        // event is then not intercepted.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public void onScrollStateChanged(int newState) {
        // Runs on every state change without checking newState; the position is refreshed only for
        // a LinearLayoutManager, otherwise the previous value is reused.
        if (getLayoutManager() != null) {
            int itemCount = getLayoutManager().getItemCount();
            if (getLayoutManager() instanceof LinearLayoutManager) {
                lastVisibleItemPosition =
                    CommonUtils.castTo(getLayoutManager(), LinearLayoutManager.class, false)
                        .findLastVisibleItemPosition();
            }
            if (touchDown && !loading) {
                // The threshold counts back from itemCount, e.g. itemCount 10 and startLoadNum 3
                // trigger once position 7 or later is the last visible one.
                if (lastVisibleItemPosition >= itemCount - startLoadNum && onLoadListener != null) {
                    touchDown = false;
                    // loading becomes true only when the listener reports that a load began; if it
                    // returns false, touchDown is already spent until the next down.
                    if (onLoadListener.loadMore()) {
                        loading = true;
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (horizontalScrolling && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        try {
            // The touch-up callback fires before bounce handling, so it runs even when the bounce
            // helper consumes the event.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (touchListener != null) {
                    touchListener.onTouchUp();
                }
            }
            if (bounceEnabled) {
                // When the helper consumes the event, RecyclerView's own scrolling never sees it.
                if (bounceHelper != null && bounceHelper.handleTouchEvent(ev)) {
                    return true;
                } else {
                    return super.onTouchEvent(ev);
                }
            }
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException exception) {
            AppLogger.warnLog(TAG, "onTouchEvent(MotionEvent ev)  " + exception.toString());
            return false;
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setStartLoadNum(int startLoadNum) {
        this.startLoadNum = startLoadNum;
    }

    public void setTouchListener(TouchUpListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setUnInterceptOnRight(boolean unInterceptOnRight) {
        this.unInterceptOnRight = unInterceptOnRight;
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        if (originalView != null) {
            if (originalView.getParent() != null) {
                // Only direct children of this list get menu info; otherwise the previous value
                // stays in place.
                if (originalView.getParent() instanceof BounceHorizontalRecyclerView) {
                    int longPressPosition = getChildLayoutPosition(originalView);
                    FastLogUtils.d(TAG,
                        "showContextMenuForChild-->longPressPosition---->" + String.valueOf(longPressPosition));
                    // getChildLayoutPosition returns NO_POSITION (-1) for a view without a layout
                    // position, and no menu info is built then.
                    if (longPressPosition >= 0) {
                        this.contextMenuInfo = new ListContextMenuInfo(originalView, longPressPosition, 0L);
                    }
                }
            }

        }
        return super.showContextMenuForChild(originalView);
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        super.smoothScrollBy(dx, dy, interpolator);
    }

    /**
     * Ease-out curve 1 - (input - 1)^2: 0 maps to 0, 0.5 to 0.75 and 1 to 1, so motion starts fast
     * and settles.
     */
    private static class BounceInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            input = FloatMathUtils.subtractFloats(input, 1.0f);
            return (float) (1 - Math.pow(Math.abs(input), 2));
        }
    }

    /**
     * Returns whether a load actually started, which decides whether loading is set.
     */
    public interface OnLoadListener {
        boolean loadMore();
    }

    public interface TouchUpListener {
        void onTouchUp();
    }
}
