/*
 * Implements pull-down-to-refresh by scrolling this layout to a negative Y, so a header laid out
 * just above the top edge slides into view over a single content child. Drag input comes through
 * nested scrolling from the content: onNestedPreScroll and onNestedScroll feed handlePull, which
 * moves the layout via setScrollOffset. On touch release or scroll stop, updateRefreshing either
 * animates to the refresh distance or animates back to zero. Subclasses supply the header through
 * getRefreshView, which the constructor calls. Callers end a refresh with stopRefresh or
 * resetRefresh. The refreshing flag, lastScrollOffset and refreshPending carry state between these
 * steps, and an optional timeout forces a reset.
 */
package com.huawei.fastapp.app.ui.refresh;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

import com.huawei.fastapp.FastUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;

/**
 * Abstract widget to support pull down to refresh
 */
public abstract class AbstractSwipeRefreshLayout extends ViewGroup implements NestedScrollingParent, NestedScrollingChild {
    private static final String LOG_TAG = "SwipeRefreshLayout";
    /**
     * API level 21; below it PathInterpolator is not available, so the constructor falls back to a
     * DecelerateInterpolator.
     */
    private static final int LOLLIPOP_SDK = 21;
    private static final int RETURN_DURATION_MS = 300;
    /**
     * over time: 30s
     */
    private static final int DEFAULT_OVER_TIME = 30 * 1000;
    /**
     * Initial maximum pull in dp, converted with the screen density; for example, density 3 gives
     * 195 px until onLayout replaces it with the header's measured height.
     */
    private static final int REFRESH_DISTANCE_DP = 65;
    private static final float DECELERATE_FACTOR = 2.0f;
    /**
     * Control points (x1, y1) and (x2, y2) of the cubic curve handed to PathInterpolator.
     */
    private static final float INTERP_X1 = 0.3f;
    private static final float INTERP_Y1 = 0.15f;
    private static final float INTERP_X2 = 0.1f;
    private static final float INTERP_Y2 = 0.85f;
    private static final int NO_POSITION = -1;
    /**
     * Pull distance in pixels that triggers a refresh
     */
    private float refreshDistance;
    /**
     * Upper bound of the pull: setScrollOffset clamps scrollY to the range from -maxDragDistance
     * to 0.
     */
    private float maxDragDistance = getResources().getDisplayMetrics().density * REFRESH_DISTANCE_DP;
    /**
     * Scrollable content view
     */
    private View targetView;
    /**
     * header
     */
    private BaseRefreshHeader refreshView;
    /**
     * The header's child index, found in onMeasure and used by getChildDrawingOrder; -1 keeps the
     * default drawing order.
     */
    private int refreshViewIndex = NO_POSITION;
    /**
     * Flag indicates that it is currently refreshing
     */
    private boolean refreshing;
    /**
     * Notified once per nested scroll when the content over-scrolls upward
     */
    private RefreshListeners.OnReleaseListener overScrollUpListener;
    /**
     * Set when the over-scroll-up listener has fired during the current nested scroll, and cleared
     * again in onStartNestedScroll.
     */
    private boolean overScrollTriggered = false;
    /**
     * Scroll offset changes
     */
    private RefreshListeners.OnProgressListener scrollListener;
    /**
     * Drop-down to refresh
     */
    private RefreshListeners.OnRefreshListener refreshListener;
    /**
     * Set pull-to-refresh action listener
     */
    private RefreshListeners.OnDragListener pullToRefreshListener;
    /**
     * Called when the refresh animation starts
     */
    private RefreshListeners.OnFinishListener startRefreshListener;
    /**
     * Called when the return animation ends
     */
    private RefreshListeners.OnCancelListener refreshOverListener;
    private final NestedScrollingChildHelper nestedScrollChildHelper;
    private final NestedScrollingParentHelper nestedScrollHelper;
    private final Interpolator recoilInterpolator;
    private final Interpolator pullInterpolator;
    /**
     * Converts the raw drag difference into damped movement inside handlePull.
     */
    private DragCalculator scrollCalculator;

    /**
     * scrollY after the last setScrollOffset, so zero or negative; its negation is the start
     * distance of the refresh and return animations.
     */
    private int lastScrollOffset;

    private String logTag = LOG_TAG;

    /**
     * Reused buffer for the nested-scroll dispatch calls, so no array is allocated per scroll
     * event.
     */
    private final int[] scrollConsumed = new int[2];

    /**
     * Incremented under animationLock for each refresh animation. A posted OverTimeResetTask
     * resets only if its captured value still matches, so a timeout left over from an earlier
     * refresh does nothing.
     */
    private int animationGeneration = 0;
    /**
     * When true, the refresh is reset after overTimeMillis
     */
    private boolean forceResetWhenOverTime = false;
    /**
     * Delay in milliseconds before the forced reset; it is only used while forceResetWhenOverTime
     * is true.
     */
    private int overTimeMillis = DEFAULT_OVER_TIME;
    /**
     * Start distance for scrollAnimation; it is written right before that animation starts.
     */
    private int animStartOffset;

    public AbstractSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public AbstractSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // The same curve is used both for pulling back to start and for moving to the refresh
        // position.
        this.pullInterpolator =
                android.os.Build.VERSION.SDK_INT >= LOLLIPOP_SDK
                ? new PathInterpolator(INTERP_X1, INTERP_Y1, INTERP_X2, INTERP_Y2)
                        : new DecelerateInterpolator(DECELERATE_FACTOR);
        this.recoilInterpolator = pullInterpolator;

        // The subclass hook runs inside this constructor, before the subclass constructor body.
        // The header is added here, so it precedes any children added later, such as those
        // inflated from XML.
        refreshView = getRefreshView();
        addView(refreshView, new RefreshLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        initScrollCalculator();

        nestedScrollHelper = new NestedScrollingParentHelper(this);
        nestedScrollChildHelper = new NestedScrollingChildHelper(this);
        // Lets scroll this layout does not consume be passed on to its own nested-scrolling
        // parent.
        setNestedScrollingEnabled(true);

        // Makes the framework call getChildDrawingOrder, which puts the header at the bottom of
        // the drawing order.
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
    }

    private void initScrollCalculator() {
        scrollCalculator = new DefaultDragCalculator();
    }

    /**
     * Checks by identity whether the cached target is still a child, so findTargetView searches
     * again only after the target was removed or replaced.
     */
    private boolean isTargetViewAttached() {
        for (int i = 0; i < getChildCount(); i++) {
            if (targetView == getChildAt(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A MATCH_PARENT dimension becomes an exact size equal to this layout's measured size minus
     * padding and margins, clamped at zero. Other sizes go through the standard
     * getChildMeasureSpec. Layout params that are not margin params leave the header unmeasured.
     */
    private void measureRefreshView(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams refreshLayoutParams = refreshView.getLayoutParams();
        if (!(refreshLayoutParams instanceof MarginLayoutParams)) {
            return;
        }
        int childWidthMeasureSpec;
        int childHeightMeasureSpec;
        MarginLayoutParams lp = (MarginLayoutParams) refreshLayoutParams;
        if (lp.width == LayoutParams.MATCH_PARENT) {
            // Example: measured width 1080, no padding and margins of 16 on each side give an
            // exact width of 1048.
            final int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()
                    - lp.leftMargin - lp.rightMargin);
            childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        } else {
            childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin,
                    lp.width);
        }
        if (lp.height == LayoutParams.MATCH_PARENT) {
            final int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()
                    - lp.topMargin - lp.bottomMargin);
            childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        } else {
            childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin,
                    lp.height);
        }
        refreshView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * The target gets exactly the padded inner size in both dimensions, whatever its own layout
     * params say.
     */
    private void measureTargetView() {
        int dx = getPaddingLeft() + getPaddingRight();
        int measureWidth = getMeasuredWidth();
        targetView.measure(View.MeasureSpec.makeMeasureSpec(measureWidth - dx, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                        View.MeasureSpec.EXACTLY));
    }

    /**
     * yDiff is the requested new scrollY, where negative means pulled down. The current scroll
     * plus the calculator's damped share of the difference is applied. The header state is then
     * chosen from the undamped |yDiff| compared with refreshDistance.
     */
    private void handlePull(float yDiff) {
        float scrollY = getScrollY();
        float scrollDelta = scrollY + scrollCalculator.calculate(yDiff - scrollY, maxDragDistance);
        setScrollOffset((int) scrollDelta);

        if (refreshView.getVisibility() != View.VISIBLE) {
            refreshView.setVisibility(View.VISIBLE);
        }
        float distance = Math.abs(yDiff);
        // While not refreshing, a pull past the refresh distance gives the header onRefreshing,
        // and a pull within it gives onStart plus the drag listener. When already refreshing, both
        // branches fall through to onRelease.
        if (distance > refreshDistance) {
            if (!refreshing) {
                refreshView.onRefreshing();
                return;
            }
        } else if (distance <= refreshDistance) {
            if (!refreshing) {
                refreshView.onStart();
                if (pullToRefreshListener != null) {
                    pullToRefreshListener.onDrag();
                }
                return;
            }
        } else {
            FastLogUtils.d(LOG_TAG, "Other cases.");
            return;
        }
        refreshView.onRelease();
    }

    /**
     * Reset the View
     */
    private void resetRefreshView() {
        refreshView.reset();
        refreshing = false;
    }

    /**
     * Set scroll position
     *
     * @param scrollOffset Scroll position offset
     */
    private void setScrollOffset(int scrollOffset) {
        // Zero means fully back at rest, so the header state and the refreshing flag are cleared
        // before scrolling.
        if (scrollOffset == 0) {
            resetRefreshView();
        }
        // Keeps scrollY in the range from -maxDragDistance to 0; for example, with maxDragDistance
        // 180, -250 becomes -180 and 40 becomes 0.
        scrollOffset = Math.min(0, scrollOffset);
        scrollOffset = (int) Math.max(scrollOffset, -maxDragDistance);
        scrollTo(0, scrollOffset);
        lastScrollOffset = getScrollY();
        // onMove gets the pulled distance and its fraction of the refresh distance; for example,
        // scrollY -60 with refreshDistance 120 gives 60 and 0.5. The call is skipped while
        // refreshDistance is still 0, which is the case before the first onLayout.
        if (0 != refreshDistance) {
            refreshView.onMove(-lastScrollOffset, -lastScrollOffset / refreshDistance);
        }
    }

    /**
     * Sets the refresh state and animates the header accordingly
     *
     * @param refreshingNew true to animate into the refreshing state, false to animate back
     * @param animDistance  Need to scroll to the target position
     * @param afterRefreshOverTime How long after the refresh is completed, the setting position is restored
     */
    private void setRefreshingAnimated(boolean refreshingNew, int animDistance, int afterRefreshOverTime) {
        // When true, it animates from the current pulled distance to refreshDistance with
        // refreshAnimListener. When false, it animates back to animDistance.
        refreshing = refreshingNew;
        if (refreshing) {
            animateOffsetWithListener(-lastScrollOffset, refreshAnimListener);
        } else {
            animateBackTo(-lastScrollOffset, animDistance, afterRefreshOverTime);
        }
    }

    private void animateToStart(int from) {
        animateBackTo(from, 0, 0);
    }

    /**
     * from and animDistance are positive pull distances. The header receives onFinish immediately,
     * and refreshOverListener is notified when the return animation ends. A nonzero
     * afterRefreshOverTime later moves the header from animDistance back to zero.
     */
    private void animateBackTo(int from, int animDistance, int afterRefreshOverTime) {
        returnAnimation.reset();
        returnAnimation.setOffsets(from, animDistance);
        FastLogUtils.d(logTag, "set mReturningToStart ");
        returnAnimation.setDuration(RETURN_DURATION_MS);
        returnAnimation.setInterpolator(pullInterpolator);
        returnAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (refreshOverListener != null) {
                    refreshOverListener.onCancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Stops any running scroll animation so two animations do not both drive setScrollOffset.
        clearAnimation();
        refreshView.onFinish();
        // When already at rest, no animation starts, so refreshOverListener is not called in that
        // case.
        if (getScrollY() != 0) {
            startAnimation(returnAnimation);
        }
        // Example: stopRefresh(100, 2000) leaves the header pulled out by 100 px, then
        // returnToStartTask brings it to zero after 2 s. An earlier pending return is removed
        // first so only one is queued.
        if (afterRefreshOverTime != 0) {
            refreshView.removeCallbacks(returnToStartTask);
            refreshView.postDelayed(returnToStartTask, afterRefreshOverTime);
        }
    }

    private void setRefreshing(boolean refreshingNew) {
        setRefreshingAnimated(refreshingNew, 0, 0);
    }

    /**
     * Runs under animationLock together with the generation increment, so a timeout task reads a
     * consistent generation. The listener is replaced only when a non-null one is given.
     */
    private void animateOffsetWithListener(int from, Animation.AnimationListener animationListener) {
        synchronized (animationLock) {
            animationGeneration++;
            this.animStartOffset = from;
            FastLogUtils.d(logTag, "set mReturningToStart ");
            scrollAnimation.reset();
            scrollAnimation.setDuration(RETURN_DURATION_MS);
            scrollAnimation.setInterpolator(recoilInterpolator);
            if (animationListener != null) {
                scrollAnimation.setAnimationListener(animationListener);
            }
            clearAnimation();
            startAnimation(scrollAnimation);
            // The timeout task captures this animation's generation; any later refresh animation
            // makes it a no-op.
            if (forceResetWhenOverTime) {
                postDelayed(new OverTimeResetTask(this, animationGeneration), overTimeMillis);
            }
        }
    }

    /**
     * Picks the first child that is not the header. The target stays null when the header is the
     * only child, and onMeasure and onLayout then stop early.
     */
    private void findTargetView() {
        if (!isTargetViewAttached()) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != refreshView) {
                    targetView = child;
                    break;
                }
            }
        }
    }

    /**
     * Release decision: with refreshDistance 120, a pull of 130 starts the refresh animation and a
     * pull of 100 returns to zero.
     */
    private void updateRefreshing(float dragDistance) {
        setRefreshing(dragDistance > refreshDistance);
    }

    private final ScrollToAnimation returnAnimation = new ScrollToAnimation();

    /**
     * Animation to scroll to target position
     */
    private class ScrollToAnimation extends Animation {
        int targetOffset = 0;
        int startOffset = 0;

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            int end = targetOffset;
            int offset = (int) (startOffset + (end - startOffset) * interpolatedTime);
            setScrollOffset(-offset);
        }

        void setOffsets(int startOffset, int targetOffset) {
            this.targetOffset = targetOffset;
            this.startOffset = startOffset;
        }
    }

    /**
     * Guards animationGeneration between the UI-thread animation start and the posted timeout
     * task.
     */
    private final Object animationLock = new Object();

    /**
     * The shared listener for the animation into the refreshing position. At the start it calls
     * startRefreshListener and header onRelease; at the end it calls refreshListener.onRefresh at
     * most once per refresh, governed by refreshPending.
     */
    private final RefreshAnimationListener refreshAnimListener = new RefreshAnimationListener();

    /**
     * Update the refresh state
     */
    private class RefreshAnimationListener implements Animation.AnimationListener {
        /**
         * Whether the refresh listener is still to be called
         */
        boolean refreshPending = true;

        /**
         * forceRefresh sets this to the caller's choice, and stopRefresh sets it back to true for
         * the next refresh.
         */
        private void setRefreshPending(boolean refreshPendingNew) {
            refreshPending = refreshPendingNew;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (startRefreshListener != null) {
                FastLogUtils.i(logTag, "Start to call listener to refresh!");
                startRefreshListener.onFinish();
            }
            refreshView.onRelease();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (refreshPending && refreshListener != null) {
                FastLogUtils.i(logTag, "Ready to call listener to refresh!");
                // Cleared before the callback, so a repeated end callback does not trigger a
                // second refresh.
                refreshPending = false;
                refreshListener.onRefresh();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Moves from animStartOffset to refreshDistance; for example, 180 to 120 at t 0.5 gives 150,
     * so scrollY becomes -150.
     */
    private final ScrollToAnimation scrollAnimation = new ScrollToAnimation() {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            int end = (int) refreshDistance;
            int offset = (int) (animStartOffset + (end - animStartOffset) * interpolatedTime);
            setScrollOffset(-offset);
        }
    };

    /**
     * Returns the header to the start position
     */
    private Runnable returnToStartTask = new Runnable() {
        @Override
        public void run() {
            // Reads the position when it runs, so the header returns from wherever it sits at that
            // moment.
            int from = -getScrollY();
            animateBackTo(from, 0, 0);
        }
    };

    /**
     * Holds the layout through a WeakReference, so the posted task does not keep a strong
     * reference to it while waiting out the delay.
     */
    private static class OverTimeResetTask implements Runnable {
        final WeakReference<AbstractSwipeRefreshLayout> ownerRef;
        final int generation;

        OverTimeResetTask(AbstractSwipeRefreshLayout owner, int generation) {
            ownerRef = new WeakReference<>(owner);
            this.generation = generation;
        }

        @Override
        public void run() {
            AbstractSwipeRefreshLayout layout = FastUtils.getReferent(ownerRef);
            // No layout was obtained from the reference, so there is nothing to reset.
            if (layout == null) {
                return;
            }
            synchronized (layout.animationLock) {
                if (layout.animationGeneration == generation) {
                    layout.resetRefresh();
                    FastLogUtils.i(layout.logTag, "Over Time and Force Reset State");
                }
            }
        }
    }

    /**
     * The margin-aware layout params this layout requires of every child; checkLayoutParams
     * rejects any other type.
     */
    public static class RefreshLayoutParams extends MarginLayoutParams {
        RefreshLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        RefreshLayoutParams(int width, int height) {
            super(width, height);
        }

        RefreshLayoutParams(MarginLayoutParams source) {
            super(source);
        }

        RefreshLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    public RefreshLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RefreshLayoutParams(getContext(), attrs);
    }

    @Override
    protected RefreshLayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return new RefreshLayoutParams(params);
    }

    /**
     * Starts a refresh when the layout is at its resting position
     *
     * @param refreshPending whether the refresh listener is called when the animation ends
     */
    public void forceRefresh(boolean refreshPending) {
        // Refuses while the header is not at rest, so a refresh in progress is not restarted.
        if (getScrollY() != 0) {
            FastLogUtils.i(logTag, "last Refresh is not finished!");
            return;
        }
        FastLogUtils.i(logTag, "force Refresh!");
        if (refreshAnimListener != null) {
            refreshAnimListener.setRefreshPending(refreshPending);
        }
        // Starts the animation from the full pull distance; for example, with maxDragDistance 180
        // and refreshDistance 120, the header jumps to 180 and settles at 120.
        lastScrollOffset = (int) -maxDragDistance;
        refreshView.onStart();
        if (pullToRefreshListener != null) {
            pullToRefreshListener.onDrag();
        }
        setRefreshing(true);
    }

    public void setLogTag(String logTag) {
        // For example, "list" gives "SwipeRefreshLayout|list".
        this.logTag = LOG_TAG + '|' + logTag;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // ViewGroup converts params that fail this check through
        // generateLayoutParams(LayoutParams) when a child is added.
        return p instanceof RefreshLayoutParams && super.checkLayoutParams(p);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetInWindow) {
        return nestedScrollChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        // On finger up or cancel with the header pulled out, this decides between refreshing and
        // returning before the event is dispatched further.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScrollY() != 0) {
            updateRefreshing(-getScrollY());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The header is drawn first and the others shift up by one; for example, with three
        // children and the header at index 2, the order is 2, 0, 1.
        if (refreshViewIndex < 0) {
            return i;
        } else if (i == 0) {
            return refreshViewIndex;
        } else if (i <= refreshViewIndex) {
            return i - 1;
        } else {
            return i;
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedScrollHelper.getNestedScrollAxes();
    }

    @NonNull
    protected abstract BaseRefreshHeader getRefreshView();

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollChildHelper.isNestedScrollingEnabled();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 0) {
            return;
        }
        findTargetView();
        if (targetView == null) {
            return;
        }

        int pLeft = getPaddingLeft();
        int pTop = getPaddingTop();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        targetView.layout(pLeft, pTop, pLeft + width, pTop + height);

        // The pull is capped at the header's own height, and the trigger distance comes from the
        // header.
        maxDragDistance = refreshView.getMeasuredHeight();
        refreshDistance = refreshView.getRefreshDistance();
        // Because maxDragDistance equals the header height here, the middle term is zero and the
        // top is -height. The header therefore sits just above the visible area and is revealed by
        // negative scroll. It is also centered horizontally.
        int refreshTop = (int) -(maxDragDistance - ((maxDragDistance - refreshView.getMeasuredHeight()) / 2));
        int halfWidth = getMeasuredWidth() / 2;
        refreshView.layout(halfWidth - refreshView.getMeasuredWidth() / 2, refreshTop,
                halfWidth + refreshView.getMeasuredWidth() / 2, refreshTop + refreshView.getMeasuredHeight());

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets this layout's own measured size first, because the child measurements below read
        // getMeasuredWidth and getMeasuredHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        findTargetView();
        if (targetView == null) {
            return;
        }
        measureTargetView();
        measureRefreshView(widthMeasureSpec, heightMeasureSpec);

        // Reset before the search so a header that is no longer a child falls back to the default
        // drawing order.
        refreshViewIndex = NO_POSITION;

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == refreshView) {
                refreshViewIndex = i;
                break;
            }
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return getScrollY() != 0; // Consume the fling while the header is pulled down
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int scrollY = getScrollY();
        // Content moving up while the header is shown pushes the header back first and consumes
        // all of dy; for example, scrollY -100 and dy 30 give handlePull(-70).
        if (dy >= 0 && scrollY < 0) {
            consumed[1] += dy; // Consume the upward scroll while the header is shown
            handlePull(scrollY + dy); // Processing Drop-down Status
        }
        // Whatever is left is offered to this layout's own nested-scrolling parent.
        if (dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], scrollConsumed, null)) {
            consumed[0] += scrollConsumed[0];
            consumed[1] += scrollConsumed[1];
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {
        nestedScrollChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                scrollConsumed);
        float scrollY = getScrollY();
        // Scroll that the content fully consumed while the header is out sends the header back to
        // zero.
        if (dyUnconsumed == 0 && scrollY != 0) { // Return the header to the start
            animateToStart(-(int) scrollY);
        }

        // The content is at its top and the finger keeps pulling down, so the leftover distance
        // extends the header; for example, scrollY -40 and dyUnconsumed -20 give -60, plus the
        // value written into scrollConsumed[1] by the dispatch above.
        if (dyUnconsumed < 0) { // Drop down
            handlePull(scrollY + dyUnconsumed + scrollConsumed[1]); // Processing Drop-down Status
        } else {
            // Over-scrolling upward at the end of the content notifies the listener only once per
            // nested scroll.
            if (dyUnconsumed > 0 && overScrollUpListener != null && !overScrollTriggered) {
                overScrollTriggered = true;
                overScrollUpListener.onRelease();
            }
            dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dxConsumed, null);
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        nestedScrollHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (scrollListener != null) {
            scrollListener.onProgress(top - oldTop);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Reset for each new nested scroll so the over-scroll-up listener can fire again.
        overScrollTriggered = false;
        // Only vertical scrolls are accepted, and only while the layout is enabled. A pending
        // delayed return is cancelled so it does not move the header during the new drag.
        if (isEnabled() && (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0) {
            refreshView.removeCallbacks(returnToStartTask);
            startNestedScroll(nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL);
            return true;
        }
        return false;
    }

    @Override
    public void onStopNestedScroll(View target) {
        nestedScrollHelper.onStopNestedScroll(target);
        // When the nested scroll ends, the current pull distance decides between refreshing and
        // returning.
        updateRefreshing(-getScrollY());
        stopNestedScroll();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any visibility change snaps the layout back to zero without animation and clears the
        // header state.
        if (getScrollY() != 0) {
            setScrollOffset(0);
        }
        resetRefreshView();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Targets that cannot take part in nested scrolling have the request logged and not passed
        // up: an AbsListView before API 21, or a view with nested scrolling disabled.
        if ((android.os.Build.VERSION.SDK_INT < LOLLIPOP_SDK) && (targetView instanceof AbsListView)
                || (targetView != null && !ViewCompat.isNestedScrollingEnabled(targetView))) {
            FastLogUtils.w(logTag, "view that doesn't support nested scrolling");
        } else {
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    public void setForceResetWhenOverTime(boolean forceResetWhenOverTime) {
        this.forceResetWhenOverTime = forceResetWhenOverTime;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollChildHelper.setNestedScrollingEnabled(enabled);
    }

    public void setOnRefreshListener(RefreshListeners.OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setOnScrollListener(RefreshListeners.OnProgressListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setOnStartRefreshListener(RefreshListeners.OnFinishListener startRefreshListener) {
        this.startRefreshListener = startRefreshListener;
    }

    public void setOverScrollUpListener(RefreshListeners.OnReleaseListener overscrollUpListener) {
        this.overScrollUpListener = overscrollUpListener;
    }

    public void setOverTimeMillis(int overTimeMillis) {
        this.overTimeMillis = overTimeMillis;
    }

    /**
     * Sets the listener notified while the header is pulled
     *
     * @param pullToRefreshListener pullToRefreshListener
     */
    public void setPullToRefreshListener(RefreshListeners.OnDragListener pullToRefreshListener) {
        this.pullToRefreshListener = pullToRefreshListener;
    }

    public void setRefreshOverListener(RefreshListeners.OnCancelListener refreshOverListener) {
        this.refreshOverListener = refreshOverListener;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollChildHelper.stopNestedScroll();
    }

    public void resetRefresh() {
        // Even with a zero delay the stop is posted, so it runs on a later pass of the message
        // loop and not during this call.
        resetRefreshDelayed(0);
    }

    public void resetRefreshDelayed(int resetDelayMillis) {
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh(0, 0);
            }
        }, resetDelayMillis);
    }

    /**
     * Provide a method to stop refresh and return to the specified position
     *
     * @param animDistance Need to scroll to the target position
     * @param afterRefreshOverTime How long will it take to recover the location after refresh is completed
     */
    public void stopRefresh(int animDistance, int afterRefreshOverTime) {
        // Animates back only when the header is pulled out at least as far as animDistance; with
        // animDistance 0 the condition always holds.
        if (Math.abs(getScrollY()) >= animDistance) {
            setRefreshingAnimated(false, animDistance, afterRefreshOverTime);
        }
        // Re-arms refreshPending so the next refresh animation calls refreshListener again.
        refreshAnimListener.setRefreshPending(true);
    }

    @Override
    protected RefreshLayoutParams generateDefaultLayoutParams() {
        // Children added without params get wrap-content margin params of the type this layout
        // requires.
        return new RefreshLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
