/*
 * Extends a RecyclerView into a card list that asks for more data near the end, can pull a header
 * down to refresh, and tells listeners when to show or hide a page search bar. setAdapter wires
 * the data range, the footer and a data-update hook, then the scroll listener and
 * onScrollStateChanged decide through doExec or the last-visible threshold when loadingListener
 * must load more. In refresh mode, onTouchEvent grows the header while the finger drags at the
 * top, and release starts a refresh and animates the header back with the shared scroller, which
 * computeScroll applies frame by frame. headerHeight stays 0 until HeaderLayoutEnd measures the
 * header after its layout, and startPullDownRefresh does nothing before that. Drag direction from
 * dispatchTouchEvent feeds the search-bar and nested-scroll decisions, and footer failure and
 * header height survive instance-state saving.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.customview.view.AbsSavedState;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.CardListAdapter;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.OnDataRange;
import com.huawei.appgallery.foundation.ui.framework.listener.IFootViewListener;
import com.huawei.appgallery.foundation.ui.framework.listener.INestedScrollListener;
import com.huawei.appgallery.foundation.ui.framework.listener.ISearchBarAnimationListener;
import com.huawei.appgallery.foundation.ui.framework.widget.recyclerview.BaseRecyclerView;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.service.infoflow.view.widget.PullDownListView;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ActivityStateUtils;
import com.huawei.fastapp.DeviceUtil;
import com.huawei.fastapp.DisplayUtil;
import com.huawei.fastapp.ExposureHelper;
import com.huawei.fastapp.HeaderView;

import java.lang.ref.WeakReference;

public class PullUpListView extends BaseRecyclerView {

    private static final String TAG = "PullUpListView";

    /**
     * Scroll state before any real state has been reported; onScrolled returns early while the
     * value is still this, so the footer is not shown before the first state change.
     */
    protected static final int SCROLL_STATE_DEFAULT = -1;

    /**
     * Finger travel is divided by this before it is added to the header height, so a 60 px drag
     * adds 30 px.
     */
    private static final float PULL_FACTOR = 2.0f;

    /**
     * Acceleration factor for the scroller in header-refresh mode only.
     */
    private static final float SCROLL_FACTOR = 1.5f;

    /**
     * Milliseconds the header takes to collapse after finishRefresh.
     */
    private static final int HEADER_HIDE_DURATION = 300;

    /**
     * Milliseconds the header takes to snap back to full or zero height after a release.
     */
    private static final int HEADER_SCROLL_DURATION = 300;

    /**
     * scrollTag value for a snap-back after release; computeScroll copies scroller Y into the
     * header height only for this tag and SCROLL_HIDE_HEADER.
     */
    private static final int SCROLL_BACK_HEADER = 0;

    private static final int SCROLL_HIDE_HEADER = 1;

    /**
     * Minimum milliseconds between two exposure notifications that come from plain scrolling.
     */
    private static final long SCROLL_SCAN_INTERVAL = 100L;

    /**
     * A single onScrolled step larger than this many pixels, up or down, sets
     * stopCalculateForScroll.
     */
    private static final int SCROLL_THRESHOLD = 50;

    /**
     * Created in setAdapter only for adapters that implement OnDataRange; every footer helper does
     * nothing while it is null.
     */
    protected FooterView mFooterView = null;

    protected OnLoadingListener loadingListener = null;

    /**
     * Source of hasMore(); when null the list behaves as if there is no more data.
     */
    private OnDataRange dataRange = null;

    /**
     * True from the moment a refresh is handed to the listener until a header reset finds the
     * header fully hidden; read and written only through the synchronized accessors.
     */
    protected boolean mPullRefreshing = false;

    /**
     * Recomputed on every onScrolled from the raw, unadjusted counts.
     */
    private boolean isLastItemShow;

    /**
     * Set only when the adapter is a CardListAdapter; the item click setters do nothing without
     * it.
     */
    private CardListAdapter adapter;

    /**
     * True when this instance is a PullDownListView, which turns off every header-refresh branch.
     */
    private boolean isPullDownListView;

    /**
     * Item count from the last onScrolled with header and footer rows subtracted;
     * onScrollStateChanged compares the last visible position against it.
     */
    private int totalItemCount = 0;

    /**
     * When false, handleListDataChanged leaves the footer in whatever state it is in.
     */
    private boolean enableChangeLoadingView = true;

    private OnScrollListenerImpl scrollListener = null;

    private boolean needFootView = true;

    /**
     * Full header height in pixels; 0 until HeaderLayoutEnd measures it or a saved state restores
     * it.
     */
    private int headerHeight;

    /**
     * Keeps showFooterByCondition from calling show() again while the footer is already shown.
     */
    private boolean footerShow = false;

    /**
     * Last visible position captured the first time the list sits still at the top; stays fixed
     * once it is nonzero.
     */
    private int lastVisiblePos;

    /**
     * Drives header-height animations in refresh mode; otherwise it only triggers redraws.
     */
    protected Scroller scroller;

    private int mTouchSlop;

    /**
     * Last state seen by onScrollStateChanged, SCROLL_STATE_DEFAULT until the first one.
     */
    private int currScrollState = SCROLL_STATE_DEFAULT;

    /**
     * On devices with at most 3 GB memory, image loading is paused while the list moves.
     */
    private boolean isLowEndDevice = false;

    /**
     * When set, overScrollBy drops upward over-scroll at the top of a list that can still scroll
     * down.
     */
    private boolean interceptScrollOnTop = false;

    /**
     * Set by doExec once the data runs out; blocks bottom over-scroll and suppresses footer and
     * load-more.
     */
    private boolean interceptScrollOnBottom = false;

    private boolean interceptOverScrollTop = false;

    private boolean enableListViewOverScroll = true;

    /**
     * Set by onScrolled after a fast step; only the setter clears it.
     */
    private boolean stopCalculateForScroll = false;

    /**
     * Turns on the nested-scroll rules of NestedScrollLayoutManager.canScrollVertically.
     */
    private boolean isNestedScroll = false;

    /**
     * Both drag flags are measured from the ACTION_DOWN position and are both false while the
     * finger is within touch slop.
     */
    private boolean isDragUp = false;

    private boolean isDragDown = false;

    /**
     * Raw Y of the last ACTION_DOWN, the origin for the drag-direction flags.
     */
    private float preY = 0f;

    /**
     * Tells computeScroll which header animation the scroller is running.
     */
    private int scrollTag;

    private HeaderView headerView;

    /**
     * Raw Y of the previous touch event in refresh mode; -1 means no reference point yet.
     */
    private float lastY = -1;

    private IHeaderLayoutListener headerLayoutListener;

    private boolean needHeaderView = true;

    private INestedScrollListener nestedScrollListener;

    public boolean isSupportDownRefresh = false;

    private NestedScrollLayoutManager nestedScrollLayoutManager;

    private BaseRecyclerView.OnRecyclerScrollListener onRecyclerScrollListener;

    private WeakReference<ISearchBarAnimationListener> searchBarAnimationListener;

    /**
     * Pixels between the list top and the first child's top, stored by the scroll listener and
     * read on later downward drags.
     */
    private int firstItemRelativeOffset = 0;

    /**
     * Half the search view height; the first-item offset at which the search bar switches. -1
     * until a context is available.
     */
    private int animationStartHeight = -1;

    /**
     * Per-span buffer reused by findFirstVisibleItemPosition for staggered grids; sized from the
     * span count on first use.
     */
    private int[] firstPositions;

    /**
     * Per-span buffer reused by findLastVisibleItemPosition, sized on first use.
     */
    private int[] lastPositions;

    /**
     * Time of the last throttled exposure notification; starting at 0 makes the first call always
     * pass.
     */
    private long lastScrollTime = 0;

    /**
     * Each constructor runs initView right after the superclass constructor, so every field
     * default above is already set.
     */
    public PullUpListView(Context context) {
        super(context);
        initView(context);
    }

    public PullUpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullUpListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Creates the refresh header once, hidden, and adds it through the inherited View overload;
     * HeaderLayoutEnd keeps a copy of the refresh flag as it is at this moment.
     */
    private void addHeaderView(Context context) {
        if (isNeedHeaderView() && headerView == null) {
            headerView = new HeaderView(context);
            headerView.setILayoutEndListener(new HeaderLayoutEnd(this, isSupportDownRefresh));
            headerView.setVisibility(View.GONE);
            this.addHeaderView(headerView);
        }
    }

    /**
     * Runs on each move and only for a net downward drag from the touch-down point; asks the
     * listener to show the search bar when the list is back at its top.
     */
    private void caculatePageTopSearchAnimation(float deltaY) {
        if (searchBarAnimationListener == null) {
            return;
        }

        ISearchBarAnimationListener listener = searchBarAnimationListener.get();
        if (listener == null) {
            return;
        }

        if (deltaY <= 0) {
            return;
        }

        int index = findFirstVisibleItemPosition();
        // 首项
        // 值为1时，可能跟0不是在同一刷新周期内
        if (index == 0 || (index == 1 && getChildAt(0) != null && getChildAt(0).getHeight()
                == 0)) {
            // A zero offset means the last scroll computation already found the first item flush
            // with the top.
            if (firstItemRelativeOffset == 0) {
                AppLogger.infoLog(TAG, "Pull down at top to show search bar");
                listener.onSearchBarAnimation(true);
            } else { // 在item回弹的时候需要重新看一下是否滑动到顶部了
                // Otherwise compare screen positions: the list top and first child top being equal
                // means the item has sprung back fully, e.g. both at y=200.
                int[] location = new int[2];
                getLocationOnScreen(location);
                View childView = getChildAt(0);
                if (childView == null) {
                    return;
                }
                int[] itemLocatoin = new int[2];
                childView.getLocationOnScreen(itemLocatoin);
                if (location[1] - itemLocatoin[1] == 0) {
                    AppLogger.infoLog(TAG, "Pull down at top re-calculate to show search bar");
                    listener.onSearchBarAnimation(true);
                }
            }
        }
    }

    /**
     * Expects at least one element, which holds because the array is sized by span count; for {5,
     * 7, 6} the result is 7.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Animates the header from its current visible height down to 0 over the given milliseconds;
     * the refresh flag is not touched here.
     */
    private void hideHeaderView(int duration) {
        if (headerView == null) {
            AppLogger.warnLog(TAG, "hideHeaderView, headerView == null");
            return;
        }
        int curHeight = headerView.getVisibleHeight();
        if (curHeight == 0) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.verboseLog(TAG, "hideHeaderView, height == 0");
            }
            return;
        }
        scrollTag = SCROLL_HIDE_HEADER;
        // From 120 px the scroller runs Y from 120 by -120 to 0, and computeScroll copies each
        // step into the header height.
        scroller.startScroll(0, curHeight, 0, -curHeight, duration);
        invalidate();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.infoLog(TAG, "hideHeaderView");
        }
    }

    /**
     * No context means false; a context with no activity behind it counts as usable; a destroyed
     * or finishing activity does not.
     */
    private static boolean isValidContextForGlide(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = ActivityStateUtils.getActivity(context);
        if (activity == null) {
            return true;
        }
        if (activity.isDestroyed() || activity.isFinishing()) {
            return false;
        }
        return true;
    }

    /**
     * Only on low-end devices: resume Glide requests when scrolling stops and pause them for any
     * other state.
     */
    private void loadImageByScrollState(final int scrollState) {
        if (!isLowEndDevice) {
            return;
        }

        if (isValidContextForGlide(getContext())) {
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                Glide.with(getContext()).resumeRequests();
            } else {
                Glide.with(getContext()).pauseRequests();
            }
        }
    }

    /**
     * The header becomes visible even without a listener, but the refresh flag is set only when
     * there is one to call.
     */
    private void onPullDownRefresh() {
        if (headerView != null && headerView.getVisibility() != View.VISIBLE) {
            headerView.setVisibility(View.VISIBLE);
        }
        if (loadingListener != null) {
            setmPullRefreshing(true);
            loadingListener.onRefresh();
        }
    }

    /**
     * On release, a header pulled past its full height starts a refresh; resetHeaderHeight then
     * always settles the header.
     */
    private void onTouchUpEvent() {
        if (headerView != null && headerView.getVisibleHeight() > headerHeight
                && !isPullRefreshing()) {
            onPullDownRefresh();
            if (AppLogger.isDebugEnabled()) {
                AppLogger.infoLog(TAG, "onTouchEvent, onPullDownRefresh");
            }
        }
        resetHeaderHeight();
    }

    /**
     * Settles the header after a release: fully hidden clears the refresh flag; refreshing at or
     * below full height stays put; refreshing above full height snaps to headerHeight; anything
     * else collapses to 0.
     */
    private void resetHeaderHeight() {
        if (headerView == null) {
            AppLogger.warnLog(TAG, "resetHeaderHeight, headerView == null");
            setmPullRefreshing(false);
            return;
        }

        int height = headerView.getVisibleHeight();
        if (height == 0) {
            setmPullRefreshing(false);
            AppLogger.verboseLog(TAG, "resetHeaderHeight, height == 0");
            return;
        }
        // refreshing and the header is not pulled beyond its full height: leave it as it is.
        if (isPullRefreshing() && height <= headerHeight) {
            AppLogger.verboseLog(TAG, "resetHeaderHeight, height <= this.headerHeight: "
                    + "height = " + height);
            return;
        }
        // With headerHeight 100: refreshing at 150 scrolls 150 to 100 (delta -50); not refreshing
        // at 60 scrolls 60 to 0 (delta -60).
        int finalHeight = 0;
        if (isPullRefreshing() && height > headerHeight) {
            finalHeight = headerHeight;
        }
        scrollTag = SCROLL_BACK_HEADER;
        scroller.startScroll(0, height, 0, finalHeight - height, HEADER_SCROLL_DURATION);
        invalidate();
    }

    /**
     * Records only while the stored value is 0, so the first nonzero capture sticks.
     */
    private void saveLastVisiblePositionOnTop() {
        if (lastVisiblePos == 0) {
            lastVisiblePos = findLastVisibleItemPosition();
        }
    }

    private void setHeaderVisibleHeight(int height) {
        if (headerView != null) {
            headerView.setVisibleHeight(height);
        }
    }

    private void setSearchBarAnimationParam() {
        if (getContext() != null) {
            animationStartHeight = DisplayUtil.getSearchViewHeight(getContext()) / 2;
        }
    }

    /**
     * Shows the footer only when bottom scrolling is not blocked, it is not already shown, and
     * more data exists.
     */
    private void showFooterByCondition() {
        if (this.interceptScrollOnBottom || this.footerShow || !this.dataRangeHasMore()) {
            return;
        }
        this.showFooterView();
    }

    /**
     * Adds the already-halved drag to the current visible height, making the header visible first
     * if needed; a missing header clears the refresh flag.
     */
    private void updateHeaderHeight(int deltaY) {
        if (headerView == null) {
            AppLogger.verboseLog(TAG, "updateHeaderHeight, headerView == null");
            setmPullRefreshing(false);
            return;
        }

        if (headerView.getVisibility() != View.VISIBLE) {
            headerView.setVisibility(View.VISIBLE);
        }
        setHeaderVisibleHeight((deltaY + headerView.getVisibleHeight()));
    }

    public void beginLoading() {
        if (this.mFooterView != null) {
            mFooterView.reset();
        }
    }

    public void checkExposure() {
        checkExposure(false);
    }

    /**
     * Throttles exposure checks to one per SCROLL_SCAN_INTERVAL unless forced; calls at t, t+60
     * and t+120 ms notify at t and t+120.
     */
    public void checkExposure(boolean force) {
        long current = System.currentTimeMillis();
        if (force || current - lastScrollTime > SCROLL_SCAN_INTERVAL) {
            lastScrollTime = current;
            ExposureHelper.notifyExposureScrolled(this);
        }
    }

    /**
     * Removes the footer view, but mFooterView keeps pointing at it.
     */
    protected void clearFooterViews() {
        if (this.mFooterView != null) {
            this.removeFooterView(this.mFooterView);
        }
    }

    /**
     * Outside refresh mode the scroller only keeps the view redrawing before the normal scroll
     * handling.
     */
    @Override
    public void computeScroll() {
        if (isPullDownListView || !isSupportDownRefresh) {
            if (scroller.computeScrollOffset()) {
                postInvalidate();
            }
            super.computeScroll();
            return;
        }

        // In refresh mode each animation frame sets the header height to the scroller's current Y.
        if (scroller.computeScrollOffset()) {
            if (scrollTag == SCROLL_BACK_HEADER || scrollTag == SCROLL_HIDE_HEADER) {
                setHeaderVisibleHeight(scroller.getCurrY());
            }
            postInvalidate();
        }
    }

    /**
     * createScroller, override by subclass.
     *
     * @param context context
     * @return Scroller
     */
    protected Scroller createScroller(Context context) {
        // Called from initView during construction, when isSupportDownRefresh still has its field
        // default unless a subclass has changed it, so a later switch to refresh mode keeps the
        // scroller chosen here.
        if (isPullDownListView || !isSupportDownRefresh) {
            return new Scroller(context, new DecelerateInterpolator());
        }
        return new Scroller(context, new AccelerateInterpolator(SCROLL_FACTOR));
    }

    /**
     * dataRangeHasMore.<br/>
     *
     * @return boolean
     */
    protected boolean dataRangeHasMore() {
        if (this.dataRange == null) {
            return false;
        }
        return this.dataRange.hasMore();
    }

    /**
     * Records drag direction before any child or onTouchEvent sees the event: with touch slop 8, a
     * net +20 px sets isDragDown, -20 sets isDragUp, and +5 clears both.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                preY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getRawY() - preY;
                if (deltaY > mTouchSlop) {
                    isDragDown = true;
                } else {
                    isDragDown = false;
                }
                if (deltaY < -mTouchSlop) {
                    isDragUp = true;
                } else {
                    isDragUp = false;
                }
                caculatePageTopSearchAnimation(deltaY);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * execOnReachBottom.<br/>
     */
    protected void doExec() {
        // Reached when every item fits on screen; with no more data it blocks bottom scrolling and
        // hides the footer, otherwise it moves the footer to state 2 and requests more.
        if (mFooterView == null) {
            AppLogger.verboseLog(TAG, "doExec, mFooterView = null");
            return;
        }

        if (!dataRangeHasMore()) {
            this.interceptScrollOnBottom = true;
            hideFooterView();
        } else {
            // Checking for state 2 first stops repeated scroll callbacks from asking for the same
            // page again.
            if (mFooterView.getCurrentState() != 2) {
                mFooterView.changeFooterState(2);
                if (this.loadingListener != null) {
                    AppLogger.traceLog(TAG, "doExec, data not full screen, onLoadingMore()");
                    this.loadingListener.onLoadingMore();
                }
            }
        }
    }

    /**
     * Over-scroll is off when the caller disabled it, in header-refresh mode, or while more data
     * exists and the list is scrolled away from its top; otherwise it is on.
     */
    protected void enableBottomOverScroll() {
        if (!enableListViewOverScroll) {
            this.enableOverScroll(false);
            return;
        }
        if ((this.dataRangeHasMore() && !this.isOnTop()
                && getFirstVisiblePosition() != 0) || (!isPullDownListView && isSupportDownRefresh)) {
            this.enableOverScroll(false);
        } else {
            this.enableOverScroll(true);
        }
    }

    /**
     * get the position of first item visible.
     *
     * @return first visible position
     */
    public int findFirstVisibleItemPosition() {
        // Subtracts the header count from any nonzero position, so with one header position 3
        // becomes 2; 0 stays 0, staggered grids use the first span's value, and any exception
        // yields 0.
        int position = 0;
        try {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager)
                        layoutManager;
                if (firstPositions == null) {
                    firstPositions = new int[staggeredLayoutManager.getSpanCount()];
                }
                position = staggeredLayoutManager.findFirstVisibleItemPositions(firstPositions)[0];
            }

            if (position == 0) {
                return 0;
            }
            int headerCount = getHeaderCount();
            if (headerCount > 0) {
                return position - headerCount;
            }
        } catch (Exception e) {
            AppLogger.warnLog(TAG, "findFirstVisibleItemPosition error: " + e.toString());
            return 0;
        }
        return position;
    }

    /**
     * get the position of last item visible.
     *
     * @return last visible position
     */
    public int findLastVisibleItemPosition() {
        // Unlike the first-visible lookup, no header count is subtracted; staggered grids report
        // the largest position across spans, and other layout managers give 0.
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager)
                    layoutManager;
            if (lastPositions == null) {
                lastPositions = new int[staggeredLayoutManager.getSpanCount()];
            }
            staggeredLayoutManager.findLastVisibleItemPositions(lastPositions);
            return findMax(lastPositions);
        }
        return 0;
    }

    /**
     * Only animates the header away; mPullRefreshing stays set until a later header reset or
     * startPullDownRefresh finds the visible height at 0.
     */
    public void finishRefresh() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.infoLog(TAG, "finishRefresh");
        }
        hideHeaderView(HEADER_HIDE_DURATION);
    }

    /**
     * Counts header, adapter and footer rows; the nested layout manager compares it with the last
     * visible position plus one.
     */
    public int getCount() {
        if (this.adapter != null) {
            return getHeaderCount() + this.adapter.getItemCount() + getFooterCount();
        } else {
            return getHeaderCount() + getFooterCount();
        }
    }

    /**
     * getCurrScrollState.<br/>
     *
     * @return int
     */
    public int getCurrScrollState() {
        return currScrollState;
    }

    /**
     * getFirstVisiblePosition.<br/>
     *
     * @return 首项位置
     */
    public int getFirstVisiblePosition() {
        return findFirstVisibleItemPosition();
    }

    public View getFootView() {
        return this.mFooterView;
    }

    /**
     * getLastVisiblePosition.<br/>
     *
     * @return 末项位置
     */
    public int getLastVisiblePosition() {
        return findLastVisibleItemPosition();
    }

    /**
     * getLastVisiblePositionOnTop.<br/>
     *
     * @return int
     */
    public int getLastVisiblePositionOnTop() {
        return lastVisiblePos;
    }

    /**
     * getLoadingListener.<br/>
     *
     * @return OnLoadingListener
     */
    public OnLoadingListener getLoadingListener() {
        return this.loadingListener;
    }

    public INestedScrollListener getNestedScrollListener() {
        return nestedScrollListener;
    }

    /**
     * Jumps to the top, marks the gesture as a downward drag, and reports an idle state to the
     * scroll listener, which forces an exposure check.
     */
    public void goBackToTop() {
        scrollToTop();
        isDragUp = false;
        isDragDown = true;
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(this, RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    /**
     * Runs when the CardListAdapter reports new data: resets the footer to state 0 when allowed,
     * calls the subclass hook, and hides the footer when nothing more is coming.
     */
    protected void handleListDataChanged() {
        if (mFooterView == null) {
            AppLogger.verboseLog(TAG, "handleListDataChanged, mFooterView = null");
            return;
        }
        if (this.enableChangeLoadingView) {
            this.mFooterView.changeFooterState(0);
        }

        // notify data changed.
        onListDataChanged();

        // check if have more data.
        if (!dataRangeHasMore()) {
            hideFooterView();
            onNoMoreData();
        }
    }

    public void hideFooterBlankView() {
        if (this.mFooterView != null) {
            mFooterView.hideBlanView();
        }
    }

    /**
     * hideFooterView.<br/>
     */
    public void hideFooterView() {
        // Clearing footerShow lets showFooterByCondition show the footer again later.
        if (this.mFooterView != null) {
            this.footerShow = false;
            this.mFooterView.hide();
            AppLogger.traceLog(TAG, "hideFooterView");
        }
    }

    /**
     * initilize the list view.
     *
     * @param context context
     */
    protected void initView(Context context) {
        // No off-screen view cache, so views that scroll away go straight to the recycled pool.
        setItemViewCacheSize(0);

        // A PullDownListView never uses the header-refresh path, whatever was set before.
        if (this instanceof PullDownListView) {
            isPullDownListView = true;
            isSupportDownRefresh = false;
        }

        scroller = createScroller(context);

        isLowEndDevice = DeviceUtil.isMemoryAtMost3GB(context);

        // Registers the scroll listener once; it drives exposure, search-bar and load-more checks.
        if (this.scrollListener == null) {
            this.scrollListener = new OnScrollListenerImpl();
            addOnScrollListener(this.scrollListener);
        }

        // Replaces any layout manager from XML with the nested-scroll-aware one.
        nestedScrollLayoutManager = new NestedScrollLayoutManager(context);
        setLayoutManager(nestedScrollLayoutManager);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        if (!isPullDownListView && isSupportDownRefresh) {
            this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        setSearchBarAnimationParam();
    }

    /**
     * isLastItemShow.<br/>
     *
     * @return boolean
     */
    public boolean isLastItemShow() {
        return isLastItemShow;
    }

    /**
     * isNeedFootView.<br/>
     *
     * @return boolean
     */
    public boolean isNeedFootView() {
        return this.needFootView;
    }

    public boolean isNeedHeaderView() {
        return needHeaderView;
    }

    public boolean isNestedScroll() {
        return isNestedScroll;
    }

    /**
     * return true if the list can no longer scroll down.
     *
     * @return boolean
     */
    public boolean isOnBottom() {
        return !canScrollVertically(1);
    }

    /**
     * return true if the list can no longer scroll up.
     *
     * @return boolean
     */
    public boolean isOnTop() {
        return !canScrollVertically(-1);
    }

    /**
     * isPullRefreshing.<br/>
     *
     * @return boolean
     */
    public synchronized boolean isPullRefreshing() {
        // Synchronized together with setmPullRefreshing so the flag is read and written under the
        // view's lock.
        return mPullRefreshing;
    }

    public boolean isStopCalculateForScroll() {
        return stopCalculateForScroll;
    }

    /**
     * loadingFailed.<br/>
     */
    public void loadingFailed() {
        // Shows the failure text in the footer; a tap puts the footer back in state 2 and asks for
        // a retry, and does nothing without a listener.
        if (this.mFooterView == null) {
            AppLogger.verboseLog(TAG, "loadingFailed, mFooterView == null");
            return;
        }
        mFooterView.loadingFailed(getResources().getString(R.string.footer_load_prompt_failed),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loadingListener != null) {
                            mFooterView.changeFooterState(2);
                            loadingListener.onLoadingRetry();
                        }
                    }
                });
    }

    /**
     * Swallows and logs any exception from the normal layout pass so a bad layout does not crash
     * the screen.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            AppLogger.warnLog(TAG, "onLayout: " + e.toString());
        }
    }

    /**
     * onListDataChanged.<br/>
     */
    protected void onListDataChanged() {
    }

    /**
     * onNoMoreData.<br/>
     */
    protected void onNoMoreData() {
    }

    /**
     * Foreign states go straight to the superclass; our own state re-applies a failed footer load
     * and, in header-refresh mode, the saved header height.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof PullUpListViewSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        PullUpListViewSavedState ss = (PullUpListViewSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        if (ss.loadingFailed) {
            loadingFailed();
        }

        if (!isPullDownListView && isSupportDownRefresh) {
            headerHeight = ss.getHeaderHeight();
            invalidate();
        }
    }

    /**
     * In header-refresh mode the header height is added only when the superclass already produced
     * this state type, otherwise its state is returned unchanged; in the other mode a new wrapper
     * records whether the footer load failed.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        if (!isPullDownListView && isSupportDownRefresh) {
            Parcelable resState = super.onSaveInstanceState();
            if (resState instanceof PullUpListViewSavedState) {
                PullUpListViewSavedState ss = (PullUpListViewSavedState) resState;
                ss.setHeaderHeight(headerHeight);
                return ss;
            } else {
                return resState;
            }
        } else {
            Parcelable superState = super.onSaveInstanceState();
            PullUpListViewSavedState ss = new PullUpListViewSavedState(superState);
            if (this.mFooterView == null) {
                AppLogger.warnLog(TAG, "onSaveInstanceState, mFooterView = null");
                return ss;
            }
            if (this.mFooterView.isLoadingFailed) {
                ss.loadingFailed = true;
            }
            return ss;
        }
    }

    /**
     * Every state change updates the stored state, image loading and over-scroll; load-more is
     * then skipped while refreshing, once bottom scrolling is blocked, or without a footer.
     */
    @Override
    public void onScrollStateChanged(int scrollState) {
        super.onScrollStateChanged(scrollState);
        setCurrScrollState(scrollState);
        loadImageByScrollState(scrollState);
        // if dataRangeHasMore() don't enableBottomOverScroll
        enableBottomOverScroll();
        if (this.isPullRefreshing() || this.interceptScrollOnBottom || this.mFooterView == null) {
            return;
        }

        // Loads more once scrolling stops within four positions of the end: with totalItemCount
        // 20, a last visible position of 16 or more triggers it.
        if (this.dataRangeHasMore() && scrollState
                == RecyclerView.SCROLL_STATE_IDLE
                && this.getLastVisiblePosition() >= this.totalItemCount - 4) {
            if (loadingListener != null && mFooterView.getCurrentState() != 2) {
                mFooterView.changeFooterState(2);
                this.showFooterByCondition();
                loadingListener.onLoadingMore();
            }
        }
    }

    /**
     * Refresh mode only; an ACTION_DOWN that never reached this view is covered by taking the
     * first event's Y as the reference.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isPullDownListView || !isSupportDownRefresh) {
            return super.onTouchEvent(ev);
        }

        if (lastY == -1) {
            lastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Delta is measured from the previous event, not from touch-down, so each move
                // adds only its own step.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (getFirstVisiblePosition() == 0 && deltaY == 0) {
                    saveLastVisiblePositionOnTop();
                }
                // At the top, moving down and not refreshing, the header grows by half the step: a
                // 40 px move adds 20 px.
                if (getFirstVisiblePosition() == 0 && deltaY > 0 && !isPullRefreshing()) {
                    updateHeaderHeight((int) (deltaY / PULL_FACTOR));
                } else if (AppLogger.isDebugEnabled()) {
                    AppLogger.verboseLog(TAG, "onTouchEvent, ACTION_MOVE, deltaY = " + deltaY
                            + ", mPullRefreshing = " + this.isPullRefreshing());
                }
                // The release tip is set on every move, whether or not the header grew.
                setLoadingTips(getContext().getString(R.string.hiappbase_release_refresh_tips));
                break;
            default:
                // Any action other than down or move, such as up or cancel, ends the gesture: the
                // reference Y is cleared and the header is settled.
                lastY = -1;
                onTouchUpEvent();
                setLoadingTipsVisible(View.GONE);
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Drops the vertical over-scroll delta in two blocked cases before passing everything on to
     * the superclass.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        // Upward over-scroll is dropped at the top of a list that can still scroll down, when top
        // interception is on.
        if (this.interceptScrollOnTop && deltaY < 0 && this.isOnTop() && !this.isOnBottom()) {
            deltaY = 0;
        }

        // Downward over-scroll is dropped when bottom interception is on and the list can scroll
        // neither way.
        if (this.interceptScrollOnBottom && deltaY > 0 && scrollY >= 0 && this.isOnTop()
                && this.isOnBottom()) {
            deltaY = 0;
        }

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * Order matters: the old footer is removed, the data range and a single new footer are set up,
     * the data hook is installed, and only then is the adapter attached and the refresh header
     * added.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.clearFooterViews();
        if (adapter instanceof OnDataRange) {
            this.setDataRange((OnDataRange) adapter);
            // A new footer is created only when no footer rows exist and footers are wanted; it
            // starts hidden when there is no more data.
            if (this.getFooterCount() == 0 && this.isNeedFootView()) {
                this.mFooterView = new FooterView(this.getContext());
                this.addFooterView(this.mFooterView);

                if (!this.dataRangeHasMore()) {
                    this.hideFooterView();
                }
            }
        }

        if (adapter instanceof CardListAdapter) {
            CardListAdapter cardListAdapter = (CardListAdapter) adapter;
            cardListAdapter.setOnDataUpdateListener(new CardDataProvider.OnDataListener() {
                @Override
                public void onDataUpdated() {
                    PullUpListView.this.handleListDataChanged();
                }
            });
            this.adapter = cardListAdapter;
        }

        super.setAdapter(adapter);

        if (!isPullDownListView && isSupportDownRefresh) {
            addHeaderView(getContext());
        }
    }

    /**
     * setBlankViewHeight.<br/>
     *
     * @param height the height value to set.
     */
    public void setBlankViewHeight(int height) {
        if (this.mFooterView != null) {
            mFooterView.setBlankHeight(height);
        }
    }

    /**
     * currentState.<br/>
     *
     * @param currScrollState the currentState value to set.
     */
    public void setCurrScrollState(int currScrollState) {
        this.currScrollState = currScrollState;
    }

    /**
     * dataRange.<br/>
     *
     * @param dataRange the number value to set.
     */
    protected void setDataRange(OnDataRange dataRange) {
        this.dataRange = dataRange;
    }

    public void setEnableChangeLoadingView(boolean enableChangeLoadingView) {
        this.enableChangeLoadingView = enableChangeLoadingView;
    }

    public void setEnableListViewOverScroll(boolean enableListViewOverScroll) {
        this.enableListViewOverScroll = enableListViewOverScroll;
    }

    public void setFooterViewListener(IFootViewListener listener) {
        if (this.mFooterView != null) {
            this.mFooterView.setFootViewListener(listener);
        }
    }

    public void setHeaderLayoutListener(IHeaderLayoutListener headerLayoutListener) {
        this.headerLayoutListener = headerLayoutListener;
    }

    public void setInterceptOverScrollTop(boolean interceptOverScrollTop) {
        this.interceptOverScrollTop = interceptOverScrollTop;
    }

    /**
     * interceptScrollOnBottom.<br/>
     *
     * @param interceptScrollOnBottom the interceptScrollOnBottom value to set.
     */
    public void setInterceptScrollOnBottom(boolean interceptScrollOnBottom) {
        this.interceptScrollOnBottom = interceptScrollOnBottom;
    }

    /**
     * interceptScrollOnTop.<br/>
     *
     * @param interceptScrollOnTop the interceptScrollOnTop value to set.
     */
    public void setInterceptScrollOnTop(boolean interceptScrollOnTop) {
        this.interceptScrollOnTop = interceptScrollOnTop;
    }

    public void setLoadingListener(OnLoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setLoadingTips(String tips) {
        if (!TextUtils.isEmpty(tips) && headerView != null) {
            headerView.setLoadingTips(tips);
        }
    }

    public void setLoadingTipsVisible(int visibility) {
        if (headerView != null) {
            headerView.setLoadingTextVisible(visibility);
        }
    }

    /**
     * needFootView.<br/>
     *
     * @param needFootView the needFootView value to set.
     */
    public void setNeedFootView(boolean needFootView) {
        this.needFootView = needFootView;
    }

    public void setNeedHeaderView(boolean needHeaderView) {
        this.needHeaderView = needHeaderView;
    }

    public void setNestedScroll(boolean nestedScroll) {
        isNestedScroll = nestedScroll;
    }

    public void setNestedScrollListener(INestedScrollListener nestedScrollListener) {
        this.nestedScrollListener = nestedScrollListener;
    }

    /**
     * Bind an OnItemClickListener on this listview.
     *
     * @param listener the listener to set.
     */
    public void setOnItemClickListener(CardListAdapter.OnItemClickListener listener) {
        if (this.adapter != null) {
            this.adapter.setOnItemClickListener(listener);
        }
    }

    public void setOnItemLongClickListener(CardListAdapter.OnItemLongClickListener listener) {
        if (this.adapter != null) {
            this.adapter.setOnItemLongClickListener(listener);
        }
    }

    public void setOnRecyclerScrollListener(OnRecyclerScrollListener recyclerScrollListener) {
        this.onRecyclerScrollListener = recyclerScrollListener;
    }

    /**
     * Held weakly, so the listener is not kept alive by this view.
     */
    public void setSearchBarAnimationListener(ISearchBarAnimationListener listener) {
        searchBarAnimationListener = new WeakReference<>(listener);
    }

    /**
     * Works only with a LinearLayoutManager: scrolls the given position to the given pixel offset
     * from the top.
     */
    public void setSelectionFromTop(int index, int top) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(index, top);
        }
    }

    public void setStopCalculateForScroll(boolean stopCalculateForScroll) {
        this.stopCalculateForScroll = stopCalculateForScroll;
    }

    /**
     * Enabling refresh mode turns off over-scroll and creates the header if needed; disabling
     * restores over-scroll and hides the header without removing it.
     */
    public void setSupportDownRefresh(boolean supportDownRefresh) {
        isSupportDownRefresh = supportDownRefresh;
        if (isSupportDownRefresh) {
            this.setOverScrollMode(View.OVER_SCROLL_NEVER);
            if (!isPullDownListView) {
                addHeaderView(getContext());
            }
        } else {
            this.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * setmPullRefreshing.<br/>
     *
     * @param mPullRefreshing the mPullRefreshing value to set.
     */
    public synchronized void setmPullRefreshing(boolean mPullRefreshing) {
        this.mPullRefreshing = mPullRefreshing;
    }

    public void showFooterBlankView() {
        if (this.mFooterView != null) {
            mFooterView.showBlankView();
        }
    }

    /**
     * showFooterView.<br/>
     */
    public void showFooterView() {
        if (this.mFooterView != null) {
            this.footerShow = true;
            this.mFooterView.show();
            AppLogger.traceLog(TAG, "showFooterView");
        }
    }

    public void showNoMoreTip(int resId) {
        if (this.mFooterView != null) {
            this.mFooterView.showNoMoreTip(resId);
        } else {
            AppLogger.verboseLog(TAG, "showNoMoreTip mFooterView null");
        }
    }

    /**
     * Needs a measured header: when idle it opens the header to full height and starts a refresh;
     * when a refresh is flagged but the header is fully hidden it only clears the flag, so a
     * second call starts the refresh.
     */
    public void startPullDownRefresh() {
        if (!isSupportDownRefresh) {
            return;
        }
        if (headerHeight > 0) {
            if (!isPullRefreshing()) {
                setHeaderVisibleHeight(headerHeight);
                onPullDownRefresh();
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.infoLog(TAG, "startPullDownRefresh, onPullDownRefresh");
                }
            } else {
                if (headerView != null && headerView.getVisibleHeight() == 0) {
                    setmPullRefreshing(false);
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.infoLog(TAG, "startPullDownRefresh, setmPullRefreshing false");
                    }
                }
            }
        } else {
            AppLogger.warnLog(TAG, "startPullDownRefresh, headerHeight = " + headerHeight);
        }
    }

    /**
     * Called after the header height has been measured and found positive.
     */
    public interface IHeaderLayoutListener {
        void onLayoutEnd();
    }

    /**
     * NestedScrollLayoutManager.
     */
    private class NestedScrollLayoutManager extends LinearLayoutManager {

        public NestedScrollLayoutManager(Context context) {
            super(context);
        }

        public NestedScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public NestedScrollLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                         int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * TopSnappedSmoothScroller.
         */
        private class TopSnappedSmoothScroller extends LinearSmoothScroller {
            public TopSnappedSmoothScroller(Context context) {
                super(context);
            }

            /**
             * Delegates to the enclosing layout manager for the direction toward the target
             * position.
             */
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return NestedScrollLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            /**
             * Aligns the target item's top with the list's top when the smooth scroll ends.
             */
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        }

        /**
         * In nested mode, once the last row is visible and the child's loading view is not
         * showing, vertical scrolling is allowed only for an upward drag while the tab is not on
         * top, or a downward drag while the child is on top; otherwise the normal rule applies.
         */
        @Override
        public boolean canScrollVertically() {
            if (isNestedScroll && nestedScrollListener != null) {
                if (!nestedScrollListener.isChildLoadingViewVisible()
                        && getCount() == super.findLastVisibleItemPosition() + 1) {
                    if ((isDragUp && !nestedScrollListener.isTabOnTop())
                            || (isDragDown && nestedScrollListener.isChildOnTop())) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            return super.canScrollVertically();
        }

        /**
         * An IndexOutOfBoundsException during layout is logged and dropped instead of crashing.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                AppLogger.warnLog(TAG, "PullUpListView IndexOutOfBoundsException");
            }
        }

        /**
         * Uses the top-snapping scroller so the target row ends at the top of the list rather than
         * just entering view.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller linearSmoothScroller =
                    new TopSnappedSmoothScroller(recyclerView.getContext());
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    /**
     * OnLoadingListener.
     */
    public interface OnLoadingListener {
        /**
         * Called by doExec and by onScrollStateChanged near the end of the list.
         */
        void onLoadingMore();

        /**
         * Called from the retry tap on the failed footer.
         */
        void onLoadingRetry();

        /**
         * Called by onPullDownRefresh after the refresh flag is set.
         */
        void onRefresh();

        void onSwitchNext();

        void onSwitchPrevious();
    }

    /**
     * Holds the list weakly so the header's callback does not keep a discarded list alive.
     */
    private static class HeaderLayoutEnd implements HeaderView.LayoutEndListener {

        private WeakReference<PullUpListView> listViewRef;

        private boolean isSupportDownRefresh = true;

        public HeaderLayoutEnd(PullUpListView listView, boolean isSupportDownRefresh) {
            listViewRef = new WeakReference<>(listView);
            this.isSupportDownRefresh = isSupportDownRefresh;
        }

        /**
         * Uses the measured header height unless it is not positive or a scroller animation is
         * still running, then falls back to a dimension resource, the large-font one when font
         * scale exceeds 1.0; the header is then collapsed in 1 ms.
         */
        private void initHeaderInfo(PullUpListView listView) {
            listView.headerHeight = listView.headerView.getHeight();
            if (listView.headerHeight <= 0 || !listView.scroller.isFinished()) {
                float fontScale =
                        listView.getContext().getResources().getConfiguration().fontScale;
                if (fontScale <= 1.0f) {
                    listView.headerHeight = (int) listView.getResources().getDimension(
                            R.dimen.hiappbase_refresh_header_height);
                } else {
                    listView.headerHeight = (int) listView.getResources().getDimension(
                            R.dimen.hiappbase_refresh_header_height_big_font);
                }
                AppLogger.traceLog(TAG, "initHeaderInfo, default,headerHeight = "
                        + (listView.headerHeight));
            }
            // header height init finish, hide header in default.
            listView.hideHeaderView(1);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.infoLog(TAG, "initHeaderInfo, headerHeight = " + listView.headerHeight);
            }
        }

        /**
         * Does nothing if refresh mode was off when the header was created or the list is gone;
         * the layout listener hears only of a positive height.
         */
        @Override
        public void onLayoutEnd() {
            if (!isSupportDownRefresh) {
                return;
            }

            if (listViewRef == null) {
                AppLogger.warnLog(TAG, "HeaderLayoutEnd, run, listViewRef == null");
                return;
            }

            PullUpListView listView = listViewRef.get();
            if (listView == null) {
                AppLogger.warnLog(TAG, "HeaderLayoutEnd, run, listView == null");
                return;
            }

            initHeaderInfo(listView);
            if (listView.headerHeight <= 0) {
                AppLogger.warnLog(TAG, "HeaderLayoutEnd, run, listView.headerHeight == 0");
                return;
            }

            if (listView.headerLayoutListener != null) {
                listView.headerLayoutListener.onLayoutEnd();
            }
        }
    }

    /**
     * On scroll listener implement class.
     */
    private class OnScrollListenerImpl extends RecyclerView.OnScrollListener {

        /**
         * Hides the search bar once the first item has scrolled away during an upward drag, and
         * near the top decides by how far the first item is offset.
         */
        private void caculateSearchBarAnimation() {
            if (searchBarAnimationListener == null) {
                return;
            }

            ISearchBarAnimationListener listener = searchBarAnimationListener.get();
            if (listener == null) {
                return;
            }

            int firstItemPosition = findFirstVisibleItemPosition();
            // Position 1 with a zero-height child at index 0 counts as the first item.
            if (firstItemPosition == 1) {
                View childView = getChildAt(0);
                if (childView == null) {
                    return;
                }
                if (childView.getHeight() == 0) {
                    firstItemPosition -= 1;
                }
            }

            // 向上滑动到第一项完全隐藏
            if (firstItemPosition >= 1 && isDragUp) {
                listener.onSearchBarAnimation(false);
            } else if (firstItemPosition == 0) {
                int[] location = new int[2];
                getLocationOnScreen(location);
                View childView = getChildAt(0);
                if (childView == null) {
                    return;
                }
                int[] itemLocatoin = new int[2];
                childView.getLocationOnScreen(itemLocatoin);
                // Offset is the list's screen top minus the child's: list at 200 and child at 150
                // gives 50 px scrolled past.
                itemLocatoin[1] = location[1] - itemLocatoin[1];
                firstItemRelativeOffset = itemLocatoin[1];
                // Shows the bar when the offset is within half the search view height while
                // dragging down, and hides it when beyond that while dragging up.
                if (itemLocatoin[1] <= animationStartHeight && isDragDown) { // 回弹
                    listener.onSearchBarAnimation(true);
                } else if (itemLocatoin[1] > animationStartHeight && isDragUp) {
                    listener.onSearchBarAnimation(false);
                }
            }
        }

        /**
         * Forwards the state and forces an exposure check when scrolling stops.
         */
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (onRecyclerScrollListener != null) {
                onRecyclerScrollListener.onScrollStateChanged(recyclerView, newState);
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkExposure(true);
            }
        }

        /**
         * Updates counts and flags on every scroll step, then either loads more when all rows fit
         * or shows the footer.
         */
        @Override
        public void onScrolled(@NonNull final RecyclerView recyclerView, int dx, int dy) {
            checkExposure();
            super.onScrolled(recyclerView, dx, dy);
            if (Math.abs(dy) > SCROLL_THRESHOLD) {
                setStopCalculateForScroll(true);
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            final int firstVisibleItem = findFirstVisibleItemPosition();

            // Computed from raw counts, before header and footer rows are taken out.
            isLastItemShow = firstVisibleItem + visibleItemCount == totalItemCount;

            // Removing header and footer rows leaves counts of data items only: 3 items plus 1
            // footer visible become 3 of 3.
            if (hasHeader()) {
                totalItemCount -= getHeaderCount();
                visibleItemCount -= getHeaderCount();
            }

            if (hasFooter()) {
                totalItemCount -= getFooterCount();
                visibleItemCount -= getFooterCount();
            }

            if (onRecyclerScrollListener != null) {
                onRecyclerScrollListener.onScrolled(recyclerView, dx, dy);
                onRecyclerScrollListener.onScroll(recyclerView, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }

            caculateSearchBarAnimation();

            // When every data item is visible and more data exists, scrolling alone cannot reach
            // the threshold, so doExec loads directly.
            if (dataRangeHasMore() && visibleItemCount != 0
                    && totalItemCount <= visibleItemCount) {
                doExec();
            } else {
                if (getCurrScrollState() == SCROLL_STATE_DEFAULT) {
                    return;
                }
                showFooterByCondition();
            }
        }
    }

    /**
     * SavedState, for view state backup and restore. <br/>
     */
    public static class PullUpListViewSavedState extends AbsSavedState {
        /**
         * Rebuilds the state through the parcel constructor, which reads the fields in write
         * order.
         */
        public static final Parcelable.Creator<PullUpListViewSavedState> CREATOR =
                new Parcelable.Creator<PullUpListViewSavedState>() {
                    @Override
                    public PullUpListViewSavedState createFromParcel(Parcel in) {
                        return new PullUpListViewSavedState(in);
                    }

                    @Override
                    public PullUpListViewSavedState[] newArray(int size) {
                        return new PullUpListViewSavedState[size];
                    }
                };

        /**
         * Written and read with the parcel, but never assigned outside of reading.
         */
        private Parcelable pullUpState;

        private boolean loadingFailed = false;

        private int headerHeight = 0;

        /**
         * Read order must match writeToParcel: superclass state, the nested parcelable, the
         * failure byte, then the header height.
         */
        PullUpListViewSavedState(Parcel in) {
            super(in, PullUpListView.class.getClassLoader());
            pullUpState = in.readParcelable(PullUpListView.class.getClassLoader());
            loadingFailed = (in.readByte() != 0);
            headerHeight = in.readInt();
        }

        public PullUpListViewSavedState(Parcelable superState) {
            super(superState);
        }

        public int getHeaderHeight() {
            return headerHeight;
        }

        public void setHeaderHeight(int headerHeight) {
            this.headerHeight = headerHeight;
        }

        /**
         * Failure is stored as one byte, 1 for true and 0 for false, followed by the header
         * height.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(pullUpState, flags);
            out.writeByte((byte) (loadingFailed ? 1 : 0));
            out.writeInt(headerHeight);
        }

        @Override
        public String toString() {
            // Shows identity and the failure flag only; the header height is left out.
            return "PullUpListView.SavedState{"
                    + Integer.toHexString(
                    System.identityHashCode(this))
                    + " loadingFailed=" + loadingFailed + "}";
        }
    }
}
