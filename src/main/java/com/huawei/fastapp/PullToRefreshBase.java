/*
 * Vertical layout that stacks a header above a container holding a view made by the subclass.
 * Negative top padding hides the header, and scrolling this layout to a negative Y reveals it as
 * the user drags down. Interception decides when a downward drag starts, and onTouchEvent moves
 * the header by a third of the finger travel and updates the refresh state. Lifting the finger
 * either starts a refresh or animates back. Scroll animations run through one SmoothScrollRunnable
 * at a time, which also resets the state when it reaches 0; refreshComplete or
 * refreshCompleteDelayed ends a refresh.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * A fast app refresh layout container view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements PullRefreshable<T> {
    private static final String LOG_TAG = "PullToRefreshBase";

    /**
     * Animation length in ms; it is also the delay before onRefresh is called and before the
     * delayed header reset.
     */
    private static final int DEFAULT_SCROLL_DURATION = 150;

    /**
     * Finger travel is divided by this, so a 30 px drag moves the header 10 px.
     */
    private static final float DRAG_FACTOR = 3.0f;

    private static final float DEFAULT_SCALE = 1.0f;

    /**
     * Y of the last handled touch; each move measures its delta from here.
     */
    private float lastMotionY = -1.0f;

    private int touchSlop;

    private HeaderLoadingLayout headerLayout;

    /**
     * Header content size, clamped to at least 0. Pulling past this arms a refresh, and a refresh
     * rests at this value negated.
     */
    private int refreshThreshold;

    private boolean pullRefreshEnabled = true;

    private OnRefreshListener<T> refreshListener;

    /**
     * Touch interception is paused while the header scrolls back.
     */
    private boolean interceptTouchEnabled = true;

    private boolean isBeingDragged = false;

    /**
     * Pointer whose Y is tracked; it changes on a pointer down, and when the tracked pointer
     * lifts.
     */
    private int activePointerId = 0;

    private FrameLayout refreshableContainer;

    T refreshableView;

    private RefreshDefs.RefreshState state = RefreshDefs.RefreshState.NONE;

    /**
     * Each new scroll stops this one before replacing it, so at most one animation keeps reposting
     * itself.
     */
    private PullToRefreshBase<T>.SmoothScrollRunnable scrollBackRunnable;

    public PullToRefreshBase(Context context) {
        super(context);
        initView(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isInterceptTouchEventEnabled()) {
            return false;
        }

        // Without a header, or with pulling disabled, every touch goes to the child.
        if (!canPullToRefresh()) {
            return false;
        }

        int action = event.getAction();

        // End of the gesture: the drag flag is cleared and the child finishes its own up or
        // cancel.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }

        // Once a drag has started, later events are claimed at once, so the child stops receiving
        // them.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }

        int pointerIndex = event.getActionIndex();
        switch (action) {
            // A new down starts tracking afresh from its Y, with no drag yet.
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(pointerIndex);
                lastMotionY = event.getY();
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = event.getPointerId(pointerIndex);
                lastMotionY = event.getY(pointerIndex);
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Passes 1 as the index to fall back to when the lifted pointer was at index 0.
                onPointerUp(event,1);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            default:
                break;
        }
        // True only after handleMove has started a drag, which sends the rest of the gesture to
        // onTouchEvent.
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive means the finger moved down. Example: lastMotionY 200 and Y 230 give
                // 30, so moveHeader(10).
                float dragDy = event.getY() - lastMotionY;
                lastMotionY = event.getY();
                if (canPullToRefresh() && isReadyForPull(dragDy)) {
                    moveHeader(dragDy / DRAG_FACTOR);
                    ret = true;
                } else {
                    // A move that isReadyForPull rejects ends the drag. The header stays where it
                    // is until up or cancel.
                    isBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                ret = handleTouchCancel();
                break;
            case MotionEvent.ACTION_UP:
                // Only an up that ends a drag can be consumed; otherwise it returns false.
                if (isBeingDragged) {
                    isBeingDragged = false;
                    if (isReadyForPull(0)) {
                        // A refresh starts only if the last move left the state at
                        // RELEASE_TO_REFRESH. resetScroll then settles the header at
                        // -refreshThreshold, or at 0 if no refresh is running.
                        if (pullRefreshEnabled && state == RefreshDefs.RefreshState.RELEASE_TO_REFRESH) {
                            startRefreshing(true);
                            ret = true;
                        }
                        resetScroll();
                    }
                    return ret;
                } else {
                    return false;
                }
            default:
                break;
        }
        return ret;
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Set padding to offset the Header Loading Layout
        updateHeaderPadding();

        // Stretches the content container to this layout's full height.
        updateContainerHeight(w, h);

        // Padding and child height change during the size pass, so the layout request is posted to
        // run after it.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }


    /**
     * If the lifted pointer is the tracked one, tracking moves to index 0, or to defaultPointer
     * when index 0 itself lifted. Example: with two pointers, if index 0 lifts then index 1 is
     * tracked and its Y becomes the baseline.
     */
    private void onPointerUp(MotionEvent event, int defaultPointer) {
        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        int pointerId = event.getPointerId(pointerIndex);
        if (pointerId != activePointerId) {
            return;
        }

        int newPointerIndex = pointerIndex == 0 ? defaultPointer : 0;
        activePointerId = event.getPointerId(newPointerIndex);
        lastMotionY = event.getY(newPointerIndex);
        // The next move must pass the touch slop again before a drag restarts.
        isBeingDragged = false;
    }

    /**
     * Mirrors the up path, but an armed cancel starts the refresh through doPullRefreshing, which
     * does not call the listener. If the refresh is not armed and none is running, the header is
     * reset at once.
     */
    private boolean handleTouchCancel() {
        if (!isBeingDragged) {
            return false;
        }
        isBeingDragged = false;
        boolean ret = false;
        if (isReadyForPull(0)) {
            if (canPullToRefresh() && state == RefreshDefs.RefreshState.RELEASE_TO_REFRESH) {
                doPullRefreshing(true, 0);
                ret = true;
            } else if (!isRefreshing()) {
                state = RefreshDefs.RefreshState.RESET;
                headerLayout.setState(state);
            }
            resetScroll();
        }
        return ret;
    }

    private void handleMove(MotionEvent event) {
        // Negative when the tracked pointer is not in this event; the drag is then dropped.
        int pointerIndex = event.findPointerIndex(activePointerId);
        if (pointerIndex < 0) {
            isBeingDragged = false;
            return;
        }
        float deltaY = event.getY(pointerIndex) - lastMotionY;
        // Moves within the touch slop are ignored and lastMotionY is kept, so small moves add up
        // until together they pass the slop.
        boolean isLess = Math.abs(deltaY) <= touchSlop;
        if (isLess) {
            return;
        }
        lastMotionY = event.getY(pointerIndex);

        if (canPullToRefresh() && isReadyForPull(deltaY)) {
            // A drag starts if the header is already partly shown or the finger moved down by more
            // than 0.5 px. An upward move starts one only while scrollY is non-zero.
            if (Math.abs(getScrollYValue()) > 0 || deltaY > 0.5f) {
                isBeingDragged = true;
            }
            if (isBeingDragged) {
                // Once dragging, the intercepted move is also delivered to the content view.
                refreshableView.onTouchEvent(event);
            }
        }
    }

    private void scrollByOffset(int xOffset, int yOffset) {
        scrollBy(xOffset, yOffset);
    }

    private void scrollToPosition(int x, int y) {
        scrollTo(x, y);
    }

    private void smoothScrollTo(int toYPosition) {
        smoothScrollToWithDelay(toYPosition, getSmoothScrollDuration(), 0);
    }

    private void smoothScrollToWithDelay(int toYPosition, long duration, long delayMills) {
        // The previous animation is stopped even when no new one is needed.
        if (scrollBackRunnable != null) {
            scrollBackRunnable.stop();
        }

        int scrollYValue = getScrollYValue();
        // A target equal to the current position posts nothing and does not pause interception.
        boolean post = scrollYValue != toYPosition;

        if (post) {
            scrollBackRunnable = new SmoothScrollRunnable(scrollYValue, toYPosition, duration);
        }

        if (post) {
            if (delayMills > 0) {
                postDelayed(scrollBackRunnable, delayMills);
            } else {
                // Only an immediate scroll to 0 pauses interception. The runnable turns it back on
                // when it reaches 0, given a header and a non-zero threshold.
                if (toYPosition == 0) {
                    setInterceptTouchEventEnabled(false);
                }
                post(scrollBackRunnable);
            }
        }
    }

    private void addHeaderView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        FrameLayout header = headerLayout;
        if (header != null) {
            // The header is removed first because addView throws for a child that already has a
            // parent.
            if (this == header.getParent()) {
                removeView(header);
            }
            addView(header, 0, layoutParams);
        }
    }

    private void setInterceptTouchEventEnabled(boolean interceptNeedEnable) {
        interceptTouchEnabled = interceptNeedEnable;
    }

    private boolean isInterceptTouchEventEnabled() {
        return interceptTouchEnabled;
    }

    /**
     * Calculate refresh threshold and header padding.
     */
    private void updateHeaderPadding() {
        HeaderLoadingLayout header = headerLayout;
        int contentSize = header != null ? header.getContentSize() : 0;
        refreshThreshold = contentSize < 0 ? 0 : contentSize;
        int headerHeight = headerLayout != null ? headerLayout.getMeasuredHeight() : 0;
        // A negative top padding equal to the header's measured height hides it above the top
        // edge. It is 0 before the header has been measured.
        setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), getPaddingBottom());
    }

    /**
     * While refreshing and pulled at least the threshold, the header settles at -refreshThreshold;
     * otherwise it settles at 0. Example with a threshold of 100: refreshing at -60 goes to 0 and
     * at -150 to -100; when not refreshing it always goes to 0.
     */
    protected void resetScroll() {
        int scrollValue = Math.abs(getScrollYValue());
        boolean isRefreshing = isRefreshing();
        if (isRefreshing && scrollValue < refreshThreshold) {
            smoothScrollTo(0);
        } else {
            if (isRefreshing) {
                smoothScrollTo(-refreshThreshold);
            } else {
                smoothScrollTo(0);
            }
        }
    }

    /**
     * Subclass hook called after each state change; the flag is false only for the reset done by
     * the scroll-back animation.
     */
    protected void onStateChanged(RefreshDefs.RefreshState newState, boolean animateToRefreshPosition) {
    }

    /**
     * Does nothing while already refreshing. onRefresh is posted one scroll duration later, after
     * the settle animation's time has passed.
     */
    protected void startRefreshing(boolean doCallBack) {
        if (isRefreshing()) {
            return;
        }
        state = RefreshDefs.RefreshState.REFRESHING;
        onStateChanged(state, true);
        if (headerLayout != null) {
            headerLayout.setState(RefreshDefs.RefreshState.REFRESHING);
        }
        if (doCallBack && refreshListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListener.onRefresh(PullToRefreshBase.this);
                }
            }, getSmoothScrollDuration());
        }
    }

    protected abstract boolean isReadyForPull(float deltaY);

    /**
     * A positive delta pulls the header down and makes scrollY more negative. An upward delta that
     * would pass the rest position snaps to 0 and ends any refresh: scrollY -10 with delta -12
     * gives 2, which is at least 0.
     */
    protected void moveHeader(float delta) {
        int scrollYValue = getScrollYValue();
        if (delta < 0 && (scrollYValue - delta) >= 0) {
            scrollToPosition(0, 0);
            refreshComplete();
            return;
        }
        scrollByOffset(0, -(int) delta);
        if (headerLayout != null && refreshThreshold != 0) {
            headerLayout.onPull(Math.abs(getScrollYValue()));
        }

        int newScrollYValue = Math.abs(getScrollYValue());
        // No state change while refreshing or when pulling is off; this check also ensures
        // headerLayout is non-null for setState below.
        if (!canPullToRefresh() || isRefreshing()) {
            return;
        }
        // Only strictly past the threshold arms a refresh; exactly at it, the state stays
        // PULL_TO_REFRESH.
        state = newScrollYValue > refreshThreshold ? RefreshDefs.RefreshState.RELEASE_TO_REFRESH :
                RefreshDefs.RefreshState.PULL_TO_REFRESH;
        headerLayout.setState(state);
        onStateChanged(state, true);
    }

    protected void updateContainerHeight(int w, int h) {
        // keep the container as tall as this layout
        if (refreshableContainer != null) {
            ViewGroup.LayoutParams lp = refreshableContainer.getLayoutParams();
            if (lp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearLp = (LinearLayout.LayoutParams) lp;
                // The height is written, and a layout requested, only when it actually differs.
                if (linearLp.height != h) {
                    linearLp.height = h;
                    refreshableContainer.requestLayout();
                }
            }
        }
    }

    /**
     * Creates the view that can be pulled to refresh; it must not be null.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Wraps the refreshable view in a container and adds the container to this layout.
     */
    protected void addRefreshableView(Context context, T refreshableView) {
        refreshableContainer = new FrameLayout(context);
        refreshableContainer.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A height of 10 is a placeholder; updateContainerHeight sets the real height once the
        // size is known.
        addView(refreshableContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                10));
    }

    protected HeaderLoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new PullToRefreshHeader(context);
    }


    /**
     * Starts a refresh without calling the listener and scrolls to -refreshThreshold, animated
     * over 150 ms or jumped to at once. startRefreshing checks the state again inside the posted
     * task.
     */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        if (isRefreshing()) {
            FastLogUtils.d(LOG_TAG, "doPullRefreshing: current view is refreshing");
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int newScrollValue = -refreshThreshold;
                int duration = smoothScroll ? DEFAULT_SCROLL_DURATION : 0;
                startRefreshing(false);
                smoothScrollToWithDelay(newScrollValue, duration, 0);
            }
        }, delayMillis);
    }

    /**
     * Ends refreshing and resets the header state at once.
     */
    public void refreshComplete() {
        // The header is not scrolled here; it stays where it is until a later scroll moves it.
        if (!isRefreshing()) {
            return;
        }
        state = RefreshDefs.RefreshState.RESET;
        onStateChanged(state, true);
        setInterceptTouchEventEnabled(true);
        headerLayout.setState(RefreshDefs.RefreshState.RESET);
    }

    @Override
    public void refreshCompleteDelayed() {
        if (!isRefreshing()) {
            return;
        }
        state = RefreshDefs.RefreshState.RESET;
        onStateChanged(state, true);
        setInterceptTouchEventEnabled(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setInterceptTouchEventEnabled(true);
                headerLayout.setState(RefreshDefs.RefreshState.RESET);
            }
        }, getSmoothScrollDuration());
        resetScroll();
    }

    @Override
    public boolean canPullToRefresh() {
        return pullRefreshEnabled && headerLayout != null;
    }

    /**
     * Get's the Header loading Layout
     * Info: can return null
     */
    public HeaderLoadingLayout getHeaderLoadingLayout() {
        return headerLayout;
    }

    public boolean isRefreshing() {
        return state == RefreshDefs.RefreshState.REFRESHING;
    }

    /**
     * Get Scroll Y of this layout.
     *
     * @return The value of {@link #getScrollY()}.
     */
    public int getScrollYValue() {
        return getScrollY();
    }

    @Override
    public T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Called from every constructor, so subclass overrides of the two factory methods run before
     * the subclass's own field initializers. The container is added first and the header is then
     * inserted at index 0, which puts the header above the content.
     */
    public void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        headerLayout = createHeaderLoadingLayout(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        if (refreshableView == null) {
            throw new NullPointerException("Refreshable view can not be null.");
        }
        addRefreshableView(context, refreshableView);
        addHeaderView();

        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Update padding once, then remove this listener
                        updateHeaderPadding();
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    public void setHeaderBackgroundColor(int color) {
        if (headerLayout != null) {
            headerLayout.setHeaderBackgroundColor(color);
        }
    }

    public void setHeaderBackgroundTextStyle(String textStyle) {
        if (headerLayout != null) {
            headerLayout.setHeaderBackgroundTextStyle(textStyle);
        }
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    @Override
    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /**
     * Overriding this changes the listener delay, the delayed reset and plain smoothScrollTo
     * calls, but not doPullRefreshing's fixed 150 ms.
     */
    protected long getSmoothScrollDuration() {
        return DEFAULT_SCROLL_DURATION;
    }

    /**
     * Runnable that animates the scroll position of the PullToRefreshBase. Post it to start the animation.
     */
    final class SmoothScrollRunnable implements Runnable {
        private final Interpolator interpolator;

        private final int fromY;

        private final int toY;

        private final long duration;

        /**
         * Cleared by stop; once false, run no longer reposts itself.
         */
        private boolean isRunning = true;

        private long startTime = -1;

        /**
         * Stays -1 until a frame computes a position; it is compared with toY to decide whether to
         * post again.
         */
        private int currentY = -1;

        /**
         * Instantiate runnable.
         *
         * @param fromY - The Y position to start from.
         * @param toY - The Y position to finish at.
         * @param duration - The duration of the scroll in ms.
         */
        SmoothScrollRunnable(int fromY, int toY, long duration) {
            this.fromY = fromY;
            this.toY = toY;
            this.duration = duration;
            interpolator = new DecelerateInterpolator();
        }

        public void stop() {
            isRunning = false;
            // Removes any pending post of this runnable from the layout's queue.
            removeCallbacks(this);
        }

        @Override
        public void run() {
            // A duration of zero or less jumps straight to toY, without the reset done at 0.
            if (duration <= 0) {
                scrollToPosition(0, toY);
                return;
            }
            final long oldStartTime = startTime;
            long newEndTime = System.currentTimeMillis();
            // The first frame only records the start time, then posts again without moving.
            if (oldStartTime == -1) {
                startTime = newEndTime;
            } else {
                // Progress in thousandths, clamped to 0..1000. Example: from -120 to 0 over 150
                // ms, 75 ms in gives 500. The decelerate curve maps 0.5 to 0.75, so deltaY =
                // round(-120 × 0.75) = -90 and currentY = -30.
                long normalizedTime = (1000 * (newEndTime - startTime)) / duration;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
                final int deltaY = Math.round((fromY - toY)
                        * interpolator.getInterpolation(normalizedTime / 1000f));
                currentY = fromY - deltaY;
                scrollToPosition(0, currentY);

                if (headerLayout != null && refreshThreshold != 0) {
                    headerLayout.onPull(Math.abs(currentY));
                    if (currentY == 0) {
                        FastLogUtils.d(LOG_TAG, "ScrollBack reset the status.");
                        state = RefreshDefs.RefreshState.RESET;
                        onStateChanged(state, false);
                        headerLayout.setState(RefreshDefs.RefreshState.RESET);
                        setInterceptTouchEventEnabled(true);
                    }
                }
            }
            if (isRunning && toY != currentY) {
                // Runs again about every 16 ms until currentY equals toY or stop is called.
                postDelayed(this, 16);
            }
        }
    }
}
