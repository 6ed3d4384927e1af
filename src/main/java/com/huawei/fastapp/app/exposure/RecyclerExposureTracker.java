/*
 * Drives exposure tracking for a RecyclerView that uses a LinearLayoutManager. attach registers a
 * scroll listener and an adapter observer. Scrolling, data changes and lifecycle calls all post
 * one debounced runnable through HandlerUtils, and that runnable runs calculateExposure. That pass
 * walks the visible positions: it opens records for completely visible items and for partly
 * visible items judged visible enough, and it closes records for partly visible items that are
 * not. A failed pass notifies the status listener and schedules a retry. The stopped flag blocks
 * posting, calculation and new records; contentReady blocks posting.
 */
package com.huawei.fastapp.app.exposure;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.app.util.HandlerUtils;
import com.huawei.fastapp.app.adapter.BaseRecyclerViewAdapter;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.app.util.ViewUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Only LinearLayoutManager is supported.
 */
public abstract class RecyclerExposureTracker extends BaseExposureTracker {

    private static final String TAG;

    static {
        TAG = "e";
    }

    /**
     * Delay used for data changes, lifecycle events and failure retries.
     */
    public static final int RETRY_DELAY_MS = 300;
    /**
     * Initial delay for postExposure; setPostDelay replaces it.
     */
    public static final int DEFAULT_DELAY_MS = 100;
    /**
     * Starting at -1 makes the first postIntervalExposure interval huge, so the first scroll
     * always posts.
     */
    private long lastExposureTime = -1;
    private RecyclerView recyclerView;
    private ExposureIdLoader exposureIdLoader;
    /**
     * While false, postExposureDelayed drops every request; setContentReady does not post on its
     * own, so the next trigger is what starts a pass.
     */
    private boolean contentReady = true;
    /**
     * Set to true whenever the runnable runs; only setExposureDue resets it.
     */
    private boolean exposureDue = false;
    /**
     * Set by onStop and cleared by onResume.
     */
    private volatile boolean stopped = false;
    private volatile long postDelay = DEFAULT_DELAY_MS;
    private ExposureCalculator visibleEnoughChecker;
    private boolean ignoreCompletelyVisible;
    private String eventType;
    private ExposureStatusListener exposureListener;
    /**
     * Counts consecutive failure retries; onResume, onUserVisibleHint and onConfigurationChanged
     * reset it to 0.
     */
    private AtomicInteger retryCount = new AtomicInteger();

    public RecyclerExposureTracker() {
    }

    public RecyclerExposureTracker(boolean contentReady) {
        this.contentReady = contentReady;
    }

    /**
     * Posts with the current postDelay, replacing any pass that is still pending.
     */
    public synchronized void postExposure(String caller) {
        this.postExposureDelayed(caller, postDelay);
    }

    /**
     * Removes the listener only from the view stored by attach; the adapter observer stays
     * registered.
     */
    public void unbindScrollListener() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    private RecyclerView.OnScrollListener scrollListener
            = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Settling after a scroll schedules a full pass.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                postExposure("mOnScrollListener");
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Fires on every scroll step, but postIntervalExposure only posts once enough time has
            // passed since the last post.
            postIntervalExposure();
        }
    };
    private Runnable exposureRunnable = new Runnable() {
        @Override
        public void run() {
            // The pass runs on whatever thread HandlerUtils posts to.
            exposureDue = true;
            calculateExposure();
        }
    };

    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // Every kind of adapter change schedules the same delayed pass, giving the layout time
            // to settle first.
            postExposureDelayed("mAdapterDataObserver", RETRY_DELAY_MS);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            postExposureDelayed("mAdapterDataObserver", RETRY_DELAY_MS);

        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            postExposureDelayed("mAdapterDataObserver", RETRY_DELAY_MS);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            postExposureDelayed("mAdapterDataObserver", RETRY_DELAY_MS);

        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            postExposureDelayed("mAdapterDataObserver", RETRY_DELAY_MS);

        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            postExposureDelayed("mAdapterDataObserver", RETRY_DELAY_MS);
        }
    };

    /**
     * Only positions between the first and last visible items are examined. Records for items that
     * scrolled fully out of that range stay open until a lifecycle call or an event type change
     * closes all records.
     */
    protected void calculateExposure() {

        // A hidden page skips the pass without scheduling a retry.
        if (visibilityChecker != null && !visibilityChecker.isVisible()) {
            FastAppLog.error(getTag(), "doExposureCalculate not visible to user...");
            return;
        }

        if (recyclerView != null && exposureIdLoader != null) {
            if (stopped) {
                FastAppLog.error(getTag(), "doExposureCalculate isStopped...");
                return;
            }
            final long start = System.currentTimeMillis();
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Other layout managers end the pass without a failure report, so no retry happens.
            if (!(layoutManager instanceof LinearLayoutManager)) {
                FastAppLog.error(getTag(), "only support LinearLayoutManager now.");
                return;
            }
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            int startPosition = RecyclerView.NO_POSITION;
            int endPosition = RecyclerView.NO_POSITION;
            int startCompletelyPosition = RecyclerView.NO_POSITION;
            int endCompletelyPosition = RecyclerView.NO_POSITION;
            try {
                // Each lookup returns RecyclerView.NO_POSITION when no item matches.
                startPosition = linearManager.findFirstVisibleItemPosition();
                endPosition = linearManager.findLastVisibleItemPosition();
                startCompletelyPosition = linearManager.findFirstCompletelyVisibleItemPosition();
                endCompletelyPosition = linearManager.findLastCompletelyVisibleItemPosition();
            } catch (NullPointerException | IllegalStateException e) {
                FastAppLog.error(getTag(), "find Visible Item Position throw");
                reportFailure(2, "CODE_FIND_POSITION_THROW");
                return;
            }

            FastAppLog.debug(getTag(), "doExposureCalculate-->start:,startPosition:"
                    + startPosition + ",endPosition:" + endPosition
                    + ",startCompletelyPosition:" + startCompletelyPosition
                    + ",endCompletelyPosition:" + endCompletelyPosition
                    + ",totalTime:" + (System.currentTimeMillis() - start));
            // Code 0 reports that the view has no visible item positions, for example before the
            // first layout; reportFailure then retries if the adapter has items.
            if (startPosition == RecyclerView.NO_POSITION || endPosition == RecyclerView.NO_POSITION) {
                reportFailure(0, "CODE_FIND_FAIELD");
            } else {
                for (int i = startPosition; i <= endPosition; i++) {
                    String appId = null;
                    try {
                        appId = exposureIdLoader.getIdAt(i);
                    } catch (IndexOutOfBoundsException iob) {
                        FastAppLog.debug("");
                        return;
                    }
                    // Example: a converter that maps a header row to -1 makes the loop skip that
                    // row.
                    int slotId = this.positionConverter != null ? positionConverter.convert(i) : i;
                    if (slotId < 0) {
                        continue;
                    }
                    // Example: with visible range 3..8 and completely visible range 4..7,
                    // positions 4 to 7 are opened directly, while 3 and 8 go through the
                    // visible-enough check.
                    if (!ignoreCompletelyVisible
                            && i >= startCompletelyPosition && i <= endCompletelyPosition) {
                        // They are completely visibly ,so ignore visible enough.
                        reportExposure(appId, slotId, "completelyVisible");
                    } else {
                        // visible enough calculate
                        View itemView = null;
                        try {
                            itemView = layoutManager.findViewByPosition(i);
                        } catch (NullPointerException | IllegalStateException e) {
                            FastAppLog.error(getTag(), "find view by position throw");
                            reportFailure(1, "CODE_FIND_VIEW_THROW");
                            return;
                        }
                        // Codes 3 and 4 (no view, or a view of zero height) mean the layout is not
                        // ready; the pass stops and a retry is scheduled.
                        if (itemView == null) {
                            FastAppLog.debug(getTag(), "itemView == null ,slotId:" + slotId + ",id:" + appId);
                            reportFailure(3, "CODE_FIND_VIEW_THROW");
                            return;
                        }
                        if (itemView.getHeight() == 0) {
                            FastAppLog.debug(getTag(), "itemView get height is 0 ,slotId:" + slotId + ",id:" + appId + ",itemView:" + itemView);
                            reportFailure(4, "CODE_FIND_VIEW_THROW");
                            return;
                        }
                        // A custom ExposureCalculator, when set, replaces the default ViewUtils
                        // test.
                        boolean isVisibleEnough = visibleEnoughChecker != null
                                ? visibleEnoughChecker.isExposed(recyclerView, itemView)
                                : ViewUtils.isVisibleEnough(itemView);
                        FastAppLog.debug(getTag(), "not completely visible do calculate ,isVisibleEnough:"
                                + isVisibleEnough + ",slotId:" + slotId + ",id:" + appId
                                + ",itemView.getHeight:" + itemView.getHeight() + ",itemView:" + itemView);
                        if (isVisibleEnough) {
                            reportExposure(appId, slotId, "calculateVisible");
                        } else {
                            // Closing here can queue a finished record and trigger an upload in
                            // the subclass.
                            reportUnexposure(appId, "doExposureCalculate");
                        }
                    }
                }
            }
            FastAppLog.debug(getTag(), "doExposureCalculate-->end:,startPosition:"
                    + startPosition + ",endPosition:" + endPosition
                    + ",startCompletelyPosition:" + startCompletelyPosition
                    + ",endCompletelyPosition:" + endCompletelyPosition
                    + ",totalTime:" + (System.currentTimeMillis() - start));

        } else {
            FastAppLog.error(getTag(), "doExposureCalculate mRecyclerView == null || mIExposureIdLoader == null...");
        }
    }

    public String getEventType() {
        return eventType;
    }

    public boolean isExposureDue() {
        return exposureDue;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    /**
     * scroll的时候，可见性已经修改，所以主动触发暴光统计上报
     */
    public synchronized void postIntervalExposure() {
        // Example: with a 1000 ms threshold the limit is 1500 ms, so a scroll 2000 ms after the
        // last post posts again, while one 1000 ms after does not.
        long interval = System.currentTimeMillis() - lastExposureTime;
        long temp = Math.max(1500, getExposureThreshold());
        if (interval > temp) {
            postExposure("postIntervalExposure--" + temp);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears both queues so that records from before the pause are neither resumed nor
        // uploaded, then schedules a fresh pass.
        retryCount.getAndSet(0);
        stopped = false;
        synchronized (lock) {
            exposedList.clear();
        }
        activeExposures.clear();
        postExposureDelayed("onResume", RETRY_DELAY_MS);
    }

    @Override
    public void onStop() {
        // The pending pass is removed first, and stopped is set only after the base class has
        // closed and flushed all records, because endExposureInternal does not check stopped.
        HandlerUtils.removeCallbacks(exposureRunnable);
        super.onStop();
        stopped = true;
    }

    @Override
    public void reportExposure(String id, int position, String caller) {
        // Unlike the base class, this also refuses new records after onStop.
        if (stopped) {
            FastAppLog.error(getTag(), "exposureStart isStopped");
            return;
        }
        if (TextUtils.isEmpty(id)) {
            FastAppLog.error(getTag(), "exposureStart id is null......");
            return;
        }
        if (activeExposures.containsKey(id)) {
            FastAppLog.warn(getTag(), "exposureStart id aleady present..." + id);
            return;
        }
        super.reportExposure(id, position, caller);
    }

    public void setExposureDue(boolean exposureDue) {
        this.exposureDue = exposureDue;
    }

    public void setContentReady(boolean contentReady) {
        this.contentReady = contentReady;
    }

    public void setEventType(String eventType) {
        // Setting the same non-empty type again does nothing. Changing from a non-empty type
        // closes and force-uploads all records under the old type before switching. The first
        // assignment, from empty, only stores the new value.
        if (!TextUtils.isEmpty(this.eventType) && this.eventType != null && this.eventType.equals(eventType)) {
            return;
        }
        if (!TextUtils.isEmpty(this.eventType)) {
            FastAppLog.info(getTag(), "on event type changed: ,oldEventType:"
                    + this.eventType + ",newEventType:" + eventType);
            endAllExposures("changeEventTypeIfNeed");

            onVisibilityChanged(true);
        }

        this.eventType = eventType;
    }

    @Override
    public void onUserVisibleHint(boolean isVisibleToUser) {
        // The pending pass is removed before the base class closes all records on hide, so no
        // stale pass runs afterwards; only becoming visible schedules a new one.
        HandlerUtils.removeCallbacks(exposureRunnable);
        super.onUserVisibleHint(isVisibleToUser);
        retryCount.getAndSet(0);
        if (isVisibleToUser) {
            this.postExposureDelayed("onUserVisibleHint", RETRY_DELAY_MS);
        }
    }

    @Override
    public void onConfigurationChanged() {

        // Records are closed because positions and sizes can change; a fresh pass is scheduled
        // after the delay.
        HandlerUtils.removeCallbacks(exposureRunnable);
        super.onConfigurationChanged();
        retryCount.getAndSet(0);
        this.postExposureDelayed("onConfigurationChanged", RETRY_DELAY_MS);
    }

    /**
     * The id loader is stored after the observer registration. A failed registration is only
     * logged and does not stop the attach.
     */
    public void attach(RecyclerView recyclerView, RecyclerView.Adapter adapter, @NonNull ExposureIdLoader exposureIdLoader) {
        if (recyclerView == null || adapter == null) {
            FastAppLog.error(getTag(), "attach recyclerView == null || adapter == null ");
            return;
        }

        this.recyclerView = recyclerView;
        try {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        } catch (IllegalArgumentException | IllegalStateException e) {
            FastAppLog.error(getTag(), "attach throw");
        }
        this.exposureIdLoader = exposureIdLoader;
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Unregisters the observer from the adapter the view holds now, which may differ from the one
     * passed to attach. The stored recyclerView field is not cleared.
     */
    public void detach(RecyclerView recyclerView) {
        FastAppLog.debug(TAG, "exposure detach");
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            if (recyclerView.getAdapter() != null) {
                try {
                    recyclerView.getAdapter().unregisterAdapterDataObserver(adapterDataObserver);
                } catch (Exception e) {
                    FastAppLog.warn(TAG, "detach unregisterAdapterDataObserver fail message:" + e.getMessage());
                }
            }
        }
    }

    /**
     * pos is a failure code: 0 means no visible positions, 1 means findViewByPosition threw, 2
     * means a position lookup threw, 3 means the view is null, and 4 means the view has zero
     * height. The listener is notified of every failure, even when no retry follows.
     */
    private void reportFailure(int pos, String code) {
        if (exposureListener != null) {
            exposureListener.onExposureEvent(pos, code);
        }

        // No retry while stopped, without a view or adapter, or when the list is empty, since an
        // empty list cannot expose anything.
        if (stopped) {
            return;
        }
        RecyclerView rv = recyclerView;
        if (rv == null) {
            return;
        }

        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        if (count <= 0) {
            return;
        }
        if (adapter instanceof BaseRecyclerViewAdapter) {
            BaseRecyclerViewAdapter baseAdapter = (BaseRecyclerViewAdapter) adapter;
            if (CollectionUtils.isEmpty(baseAdapter.getItems())) {
                return;
            }
        }

        // Retries continue while the count is at most 500, so up to 501 retries happen before one
        // of the reset calls sets the count back to 0.
        if (this.retryCount.get() > 500) {
            return;
        }

        // The list has items but the calculation failed, so try again later.
        postExposureDelayed("error.retry." + retryCount + "." + pos + "." + count, RETRY_DELAY_MS);
        // The count is incremented after posting, so the caller label shows the count from before
        // this retry.
        this.retryCount.getAndIncrement();
    }

    /**
     * Debounces all triggers: each accepted call replaces the pending pass, so a burst of calls
     * yields a single pass, run delay ms after the last call.
     */
    public synchronized void postExposureDelayed(String caller, long delay) {

        FastAppLog.info(getTag(), "postExposure:" + caller);
        if (!isContentReady()) {
            FastAppLog.info(getTag(), "content not ready to calculate, waiting...");
            return;
        }
        if (stopped) {
            FastAppLog.error(getTag(), "postExposure isStopped...");
            return;
        }
        // Updated only after both guards pass, so a dropped request does not delay the next
        // postIntervalExposure.
        lastExposureTime = System.currentTimeMillis();
        HandlerUtils.removeCallbacks(exposureRunnable);
        HandlerUtils.postDelayed(exposureRunnable, delay);
    }

    /**
     * When set, completely visible items also go through the visible-enough check.
     *
     * @param ignoreCompletelyVisible
     */
    public void setIgnoreCompletelyVisible(boolean ignoreCompletelyVisible) {
        this.ignoreCompletelyVisible = ignoreCompletelyVisible;
    }

    /**
     * Without a checker, ViewUtils decides whether an item is visible enough.
     */
    public void setVisibleEnoughChecker(ExposureCalculator visibleEnoughChecker) {
        this.visibleEnoughChecker = visibleEnoughChecker;
    }

    /**
     * Delay used by postExposure before the calculation runs.
     *
     * @param postDelay
     */
    public synchronized void setPostDelay(long postDelay) {
        // Applies from the next postExposure call; a pass that is already pending keeps its old
        // delay.
        this.postDelay = postDelay;
    }

    /**
     * Receives each failure code from reportFailure.
     */
    public void setExposureListener(ExposureStatusListener listener) {
        this.exposureListener = listener;
    }
}
