/*
 * Adds pull-down-to-refresh to the list from PullUpListView by placing a header above the items
 * and animating its visible height. setAdapter adds the header once; when the header finishes
 * layout, HeaderLayoutListener records headerHeight, collapses the header, then starts a refresh
 * or calls the HeaderLayoutEndCallback. At the top of the list, finger moves grow the header; on
 * release a refresh starts if it is taller than headerHeight, and the scroller animates it back,
 * with computeScroll copying each scroller position into the header height. headerHeight, the
 * pull-refreshing flag and the shared scroller link these steps.
 */
package com.huawei.appmarket.service.infoflow.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;

import java.lang.ref.WeakReference;

public class PullDownListView extends PullUpListView
{
    /**
     * Matches the divisor applied to finger movement, so the header grows by half the distance
     * dragged.
     */
    private static final float PULL_RATIO = 2.0f;
    private static final int SCROLL_TYPE_RESET = 0;
    private static final int SCROLL_TYPE_HIDE = 1;
    /**
     * Milliseconds; resetHeaderHeight and finishRefresh use the same 300 as literals.
     */
    private static final int RESET_DURATION = 300;
    private static final int HIDE_DURATION = 300;
    /**
     * Factor for the AccelerateInterpolator in createScroller; above 1 the motion starts slower
     * and ends faster.
     */
    private static final float INTERPOLATOR_FACTOR = 1.5f;
    private static final String TAG = "PullDownListView";
    /**
     * Created once by addHeaderView and null until setAdapter runs with needHeaderView true, so
     * the list's methods check it before use.
     */
    private PullDownHeaderView headerView;
    /**
     * Full header height in pixels while refreshing, and the height a release must pass to start a
     * refresh; 0 until the header has laid out or state is restored.
     */
    private int headerHeight;
    private HeaderLayoutEndCallback headerLayoutListener;
    // 0: resetting the header, 1: hiding the header
    private int scrollType;
    /**
     * Raw Y of the previous touch event; -1 means no gesture is being tracked.
     */
    private float lastTouchY;
    /**
     * Read only when the header is created, so it must be set before setAdapter.
     */
    private boolean needHeaderView;
    /**
     * When true, the first header layout with a positive height starts a refresh instead of
     * calling headerLayoutListener.
     */
    private boolean autoPullDownRefresh;
    /**
     * When false, touch and computeScroll use only the parent's behavior and startPullDownRefresh
     * does nothing.
     */
    private boolean supportDownRefresh;

    /**
     * The three constructors give the same defaults: no tracked touch, header wanted, no automatic
     * refresh, pull refresh enabled.
     */
    public PullDownListView(Context context)
    {
        super(context);
        this.lastTouchY = -1.0f;
        this.needHeaderView = true;
        this.autoPullDownRefresh = false;
        this.supportDownRefresh = true;
    }

    public PullDownListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.lastTouchY = -1.0f;
        this.needHeaderView = true;
        this.autoPullDownRefresh = false;
        this.supportDownRefresh = true;
    }

    public PullDownListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.lastTouchY = -1.0f;
        this.needHeaderView = true;
        this.autoPullDownRefresh = false;
        this.supportDownRefresh = true;
    }

    /**
     * Returns early when a header exists, so it runs at most once per list. The header starts
     * INVISIBLE (4), which keeps its layout space so it can be laid out without being shown.
     */
    private void addHeaderView(Context context)
    {
        if (isNeedHeaderView() && this.headerView == null)
        {
            this.headerView = new PullDownHeaderView(context);
            // The listener copies supportDownRefresh now; changing the flag later does not change
            // the listener.
            this.headerView.setILayoutEndListener(new HeaderLayoutListener(this, this.supportDownRefresh));
            this.headerView.setVisibility(4);
            // Subclasses get the header content before the header joins the list.
            onHeaderContentAdded(this.headerView.getHeaderContent());
            addHeaderView(this.headerView);
        }
    }

    /**
     * Example with headerHeight 150: if no refresh runs, the header opens to 150 and a refresh
     * starts; if the flag says refreshing but the header is at 0, the flag is cleared so a later
     * call can start one. With headerHeight 0, before the header is measured, it only logs.
     */
    private void startRefreshIfReady()
    {
        if (this.headerHeight > 0)
        {
            if (!isPullRefreshing())
            {
                setHeaderVisibleHeight(this.headerHeight);
                onPullDownRefresh();
                if (RecordLogger.isDebugEnabled())
                {
                    AppLogger.infoLog("PullDownListView", "startPullDownRefresh, onPullDownRefresh");
                }
            }
            else if (this.headerView != null && this.headerView.getVisibleHeight() == 0)
            {
                setmPullRefreshing(false);
                if (RecordLogger.isDebugEnabled())
                {
                    AppLogger.infoLog("PullDownListView", "startPullDownRefresh, setmPullRefreshing false");
                    return;
                }
            }
        }
        else
        {
            AppLogger.warnLog("PullDownListView", "startPullDownRefresh, headerHeight = " + this.headerHeight);
        }
    }

    private void setHeaderVisibleHeight(int visibleHeight)
    {
        if (this.headerView != null)
        {
            this.headerView.setVisibleHeight(visibleHeight);
        }
    }

    /**
     * Handles release. With headerHeight 150 and 160 visible, a refresh starts and
     * resetHeaderHeight then animates from 160 down to 150; at 140 visible no refresh starts and
     * the header animates to 0.
     */
    private void onTouchUpEvent()
    {
        if (this.headerView != null && this.headerView.getVisibleHeight() > this.headerHeight && !isPullRefreshing())
        {
            onPullDownRefresh();
            if (RecordLogger.isDebugEnabled())
            {
                AppLogger.infoLog("PullDownListView", "onTouchEvent, onPullDownRefresh");
            }
        }
        resetHeaderHeight();
    }

    /**
     * Shows the header, then sets the refreshing flag and calls onRefresh only when a
     * loadingListener is set; without one the header stays shown but no refresh is flagged.
     */
    private void onPullDownRefresh()
    {
        if (this.headerView != null && this.headerView.getVisibility() != View.VISIBLE)
        {
            this.headerView.setVisibility(View.VISIBLE);
        }
        if (this.loadingListener != null)
        {
            setmPullRefreshing(true);
            this.loadingListener.onRefresh();
        }
    }

    /**
     * Collapses the header to 0 over duration ms with scrollType 1, and computeScroll applies each
     * step. A header already at 0 is left as is.
     */
    private void hideHeaderView(int duration)
    {
        if (this.headerView == null)
        {
            AppLogger.warnLog("PullDownListView", "hideHeaderView, headerView == null");
        }
        else
        {
            int height = this.headerView.getVisibleHeight();
            if (height == 0)
            {
                if (RecordLogger.isDebugEnabled())
                {
                    AppLogger.verboseLog("PullDownListView", "hideHeaderView, height == 0");
                    return;
                }
            }
            else
            {
                this.scrollType = 1;
                // Y moves from the current height by -height, ending at 0.
                this.scroller.startScroll(0, height, 0, -height, duration);
                if (RecordLogger.isDebugEnabled())
                {
                    AppLogger.infoLog("PullDownListView", "hideHeaderView");
                }
            }
        }
    }

    /**
     * Decides where the header settles after a release. A header at 0 just clears the refreshing
     * flag, and a refreshing header at or below headerHeight stays where it is.
     */
    private void resetHeaderHeight()
    {
        int height;
        if (this.headerView == null)
        {
            AppLogger.warnLog("PullDownListView", "resetHeaderHeight, headerView == null");
            setmPullRefreshing(false);
        }
        else
        {
            height = this.headerView.getVisibleHeight();
            if (height == 0)
            {
                setmPullRefreshing(false);
                AppLogger.verboseLog("PullDownListView", "resetHeaderHeight, height == 0");
                return;
            }
            else if (isPullRefreshing() && height <= this.headerHeight)
            {
                AppLogger.verboseLog("PullDownListView", "resetHeaderHeight, height <= this.headerHeight: height = " + height);
                return;
            }
            else
            {
                // while refreshing, scroll back to the header height; otherwise hide completely
                int targetHeight = 0;
                if (isPullRefreshing())
                {
                    targetHeight = this.headerHeight;
                    if (height <= targetHeight)
                    {
                        targetHeight = 0;
                    }
                }

                this.scrollType = 0;
                // Example: refreshing with headerHeight 150 and height 220 scrolls by -70 to 150
                // in 300 ms; not refreshing at height 120 scrolls by -120 to 0.
                this.scroller.startScroll(0, height, 0, targetHeight - height, 300);
            }
        }
    }

    /**
     * Grows the header by the damped pull delta, making it visible first; with no header it only
     * clears the refreshing flag.
     */
    private void updateHeaderHeight(int i)
    {
        if (this.headerView == null)
        {
            AppLogger.verboseLog("PullDownListView", "updateHeaderHeight, headerView == null");
            setmPullRefreshing(false);
        }
        else
        {
            if (this.headerView.getVisibility() != View.VISIBLE)
            {
                this.headerView.setVisibility(View.VISIBLE);
            }

            // The delta is relative, so repeated moves add up: 40 visible plus a delta of 30 gives
            // 70.
            i += this.headerView.getVisibleHeight();
            setHeaderVisibleHeight(i);
        }
    }

    /**
     * Extra pixels added to the resource fallback height in initHeaderInfo; 0 here, and subclasses
     * may return more.
     */
    protected int getHeaderOffset()
    {
        return 0;
    }


    /**
     * This scroller drives both the reset and hide animations, so the header speeds up as it nears
     * its target.
     */
    @Override
    protected Scroller createScroller(Context context)
    {
        return new Scroller(context, new AccelerateInterpolator(1.5f));
    }

    @Override
    protected void initView(Context context)
    {
        super.initView(context);
        // setSupportDownRefresh sets the over-scroll mode again later.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Restores the headerHeight saved below, so a recreated list can start a refresh before its
     * header reports a new layout; other state types are ignored.
     */
    @Override
    public void onRestoreInstanceState(Parcelable paramParcelable)
    {
        super.onRestoreInstanceState(paramParcelable);
        if (paramParcelable instanceof PullUpListViewSavedState)
        {
            int i = ((PullUpListViewSavedState)paramParcelable).getHeaderHeight();
            this.headerHeight = i;
            invalidate();
        }
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        // headerHeight is stored only when the parent's state is a PullUpListViewSavedState.
        Parcelable localParcelable = super.onSaveInstanceState();
        if ((localParcelable instanceof PullUpListViewSavedState))
        {
            PullUpListViewSavedState localPullUpListViewSavedState = (PullUpListViewSavedState)localParcelable;
            int i = this.headerHeight;
            localPullUpListViewSavedState.setHeaderHeight(i);
        }
        return localParcelable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // With pull refresh off, the event goes straight to the parent.
        if (this.supportDownRefresh)
        {
            // Seeds the start point when no ACTION_DOWN was seen, so the first move gives a delta
            // of 0.
            if (this.lastTouchY == -1.0f)
            {
                this.lastTouchY = event.getRawY();
            }
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                {
                    this.lastTouchY = event.getRawY();

                    break;
                }
                case MotionEvent.ACTION_MOVE:
                {
                    // Delta from the previous event, not from the gesture start: raw Y 500 then
                    // 560 gives 60, and the header grows by 30. It grows only on a downward move
                    // with the first item visible and no refresh running.
                    float f = event.getRawY() - this.lastTouchY;
                    this.lastTouchY = event.getRawY();
                    if (getFirstVisiblePosition() == 0 && f > 0.0f && !isPullRefreshing())
                    {
                        // damp the pull distance
                        updateHeaderHeight((int)(f / 2.0f));
                    }
                    else if (RecordLogger.isDebugEnabled())
                    {
                        AppLogger.verboseLog("PullDownListView", "onTouchEvent, ACTION_MOVE, deltaY = " + f + ", mPullRefreshing = " + isPullRefreshing());
                    }

                    break;
                }

                // Any other action value, including ACTION_UP and ACTION_CANCEL, ends tracking and
                // lets the header settle.
                default:
                {
                    this.lastTouchY = -1.0f;
                    onTouchUpEvent();
                }
            }

            // The parent still gets every event, so the list scrolls as usual alongside the header
            // handling.
            return super.onTouchEvent(event);
        }
        else
        {
            return super.onTouchEvent(event);
        }

    }

    /**
     * Runs for each frame while the scroller is active. The current Y becomes the header height,
     * and postInvalidate asks for another frame until computeScrollOffset returns false. In pull
     * mode the parent's computeScroll is not called.
     */
    @Override
    public void computeScroll()
    {
        if (!this.supportDownRefresh)
        {
            super.computeScroll();
        }
        else if (this.scroller.computeScrollOffset())
        {
            int i = this.scrollType;
            if ((i == 0) || (i == 1))
            {
                setHeaderVisibleHeight(scroller.getCurrY());
            }
            postInvalidate();
        }
    }

    @Override
    public boolean isNeedHeaderView()
    {
        return this.needHeaderView;
    }

    /**
     * Affects only a header not yet created.
     */
    @Override
    public void setNeedHeaderView(boolean needHeaderView)
    {
        this.needHeaderView = needHeaderView;
    }

    /**
     * The header is created here, after the adapter is set, using the view's own context.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter)
    {
        super.setAdapter(adapter);
        addHeaderView(getContext());
    }

    /**
     * Read when the header finishes layout.
     */
    public void setAutoPullDownRefresh(boolean autoPullDownRefresh)
    {
        this.autoPullDownRefresh = autoPullDownRefresh;
    }

    /**
     * Hook with no default action. It receives the header content once, before the header is
     * added.
     */
    protected void onHeaderContentAdded(View view)
    {
    }

    /**
     * Collapses the header over 300 ms. The refreshing flag is cleared later, when
     * resetHeaderHeight or startRefreshIfReady finds the header at 0.
     */
    @Override
    public void finishRefresh()
    {
        if (RecordLogger.isDebugEnabled())
        {
            AppLogger.infoLog("PullDownListView", "finishRefresh");
        }
        hideHeaderView(300);
    }

    /**
     * Enabling sets OVER_SCROLL_NEVER (2). Disabling sets OVER_SCROLL_ALWAYS (0) and hides the
     * header with GONE so it takes no space.
     */
    @Override
    public void setSupportDownRefresh(boolean flag)
    {
        this.supportDownRefresh = flag;
        if (flag)
        {
            setOverScrollMode(2);
            return;
        }
        setOverScrollMode(0);
        if (this.headerView != null)
        {
            LinearLayout localPullDownHeaderView = this.headerView;
            byte visibility = View.GONE;
            localPullDownHeaderView.setVisibility(visibility);
        }
    }

    public void setHeaderLayoutListener(HeaderLayoutEndCallback headerLayoutListener)
    {
        this.headerLayoutListener = headerLayoutListener;
    }

    /**
     * Null or empty text is ignored, as is a call before the header exists.
     */
    @Override
    public void setLoadingTips(String loadingText)
    {
        if (!(TextUtils.isEmpty(loadingText)))
        {
            PullDownHeaderView localPullDownHeaderView = this.headerView;
            if (localPullDownHeaderView != null)
            {
                this.headerView.setLoadingTips(loadingText);
            }
        }
    }

    /**
     * Does nothing when pull refresh is off; otherwise it needs the headerHeight set by the
     * header's first layout.
     */
    @Override
    public void startPullDownRefresh()
    {
        if (this.supportDownRefresh)
        {
            startRefreshIfReady();
        }
    }

    /**
     * Called by the header after layout. It holds the list through a WeakReference so the header
     * does not keep the list reachable, and enabled is fixed when it is created.
     */
    private static class HeaderLayoutListener implements PullDownHeaderView.ILayoutEndListener
    {
        private boolean enabled;
        private WeakReference<PullDownListView> listViewRef;

        public HeaderLayoutListener(PullDownListView listView, boolean enabled)
        {
            this.enabled = true;
            this.listViewRef = new WeakReference<PullDownListView>(listView);
            this.enabled = enabled;
        }

        /**
         * Uses the header's measured height unless it is not positive or a scroller animation is
         * still running; then it takes a dimension resource plus getHeaderOffset. Finally the
         * header is collapsed.
         */
        private void initHeaderInfo(PullDownListView pullDownListView)
        {
            pullDownListView.headerHeight = pullDownListView.headerView.getHeight();
            if (pullDownListView.headerHeight <= 0 || !pullDownListView.scroller.isFinished())
            {
                // fall back to the default header height for the current font scale
                Resources localResources = pullDownListView.getContext().getResources();
                Configuration localConfiguration = localResources.getConfiguration();
                // For example, a font scale of 1.3 picks hiappbase_list_header_height_big_font,
                // while 1.0 keeps the normal size.
                if (localConfiguration.fontScale <= 1.0f)
                {
                    pullDownListView.headerHeight = (int)pullDownListView.getResources().getDimension(R.dimen.hiappbase_list_header_height);
                }
                else
                {
                    pullDownListView.headerHeight = (int)pullDownListView.getResources().getDimension(R.dimen.hiappbase_list_header_height_big_font);
                }

                pullDownListView.headerHeight += pullDownListView.getHeaderOffset();
                AppLogger.traceLog("PullDownListView", "initHeaderInfo, default,headerHeight = " + pullDownListView.headerHeight);
            }
            // A 1 ms hide collapses the header almost at once, and headerHeight remains the size
            // it opens to when a refresh starts.
            pullDownListView.hideHeaderView(1);
            if (RecordLogger.isDebugEnabled())
            {
                AppLogger.infoLog("PullDownListView", "initHeaderInfo, headerHeight = " + pullDownListView.headerHeight);
            }
        }

        /**
         * Does nothing when disabled or when the list has been collected. A positive headerHeight
         * either starts an automatic refresh, which takes priority, or notifies
         * headerLayoutListener; with a height that is not positive, neither runs.
         */
        @Override
        public void onLayoutEnd()
        {
            if (!this.enabled)
            {
                return;
            }

            if (this.listViewRef == null)
            {
                AppLogger.warnLog("PullDownListView", "HeaderLayoutEnd, run, listViewRef == null");
            }
            else
            {
                PullDownListView localPullDownListView = (PullDownListView)this.listViewRef.get();
                if (localPullDownListView == null)
                {
                    AppLogger.warnLog("PullDownListView", "HeaderLayoutEnd, run, listView == null");
                }
                else
                {
                    initHeaderInfo(localPullDownListView);
                    if (localPullDownListView.headerHeight <= 0)
                    {
                        AppLogger.warnLog("PullDownListView", "HeaderLayoutEnd, run, listView.headerHeight == 0");
                    }
                    else
                    {
                        if (localPullDownListView.autoPullDownRefresh)
                        {
                            // startPullDownRefresh still checks supportDownRefresh at call time.
                            localPullDownListView.startPullDownRefresh();
                            return;
                        }

                        if (localPullDownListView.headerLayoutListener != null)
                        {
                            localPullDownListView.headerLayoutListener.onLayoutEnd();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Lets the owner know when the header has been measured and collapsed, unless an automatic
     * refresh ran instead.
     */
    public interface HeaderLayoutEndCallback
    {
        void onLayoutEnd();
    }
}
