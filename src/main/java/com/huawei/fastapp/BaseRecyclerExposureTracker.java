/*
 * Tracks which items of an attached RecyclerView are on screen, and starts or ends an exposure for
 * each one using the state kept by ExposureTrackerFragment. Scroll, adapter-change, view-attach
 * and lifecycle callbacks all lead into postExposureDelayed. That method debounces them on
 * BackgroundHandler into a single doExposureCalculate pass over the visible range of the
 * LinearLayoutManager. Child attach and detach events also start or end single items directly.
 * attach must run before a calculation can do any work, onStop blocks new work until onResume, and
 * subclasses supply the per-item visibility rule through isVisibleEnough.
 */
package com.huawei.fastapp;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseRecyclerExposureTracker extends ExposureTrackerFragment {
    /**
     * Same 300 ms value that the adapter-change, resume, configuration and visibility triggers
     * pass as their delay.
     */
    public static final int EXPOSURE_DELAY_MS = 300;
    private static final int DEFAULT_DELAY_MS = 100;
    private static final String TAG = "p41";
    protected RecyclerView recyclerView;
    /**
     * Starts at -1, so the first postIntervalExposure sees an elapsed time of now plus 1 ms and
     * posts at once.
     */
    protected long lastExposureTime = -1;
    /**
     * When true, even completely visible items must pass isVisibleEnough before an exposure
     * starts.
     */
    protected boolean completeOnly;
    /**
     * Set by onStop and cleared by onResume; while set, posting, startExposure and
     * doExposureCalculate all return early.
     */
    protected volatile boolean stopped = false;
    protected ExposureErrorListener errorListener;
    protected ExposureEventHandler eventHandler;
    protected String eventType;
    /**
     * Debounce delay used by postExposure and by the deferred child-attach check; the default of
     * 100 ms matches DEFAULT_DELAY_MS.
     */
    protected volatile long delayMillis = 100;
    /**
     * Reset to 0 by the configuration, resume, visibility and refresh paths.
     */
    protected AtomicInteger pendingCount = new AtomicInteger();
    /**
     * Re-runs the calculation whenever the RecyclerView itself is attached to or detached from a
     * window.
     */
    protected View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            BaseRecyclerExposureTracker.this.postExposure("onViewAttachedToWindow");
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            BaseRecyclerExposureTracker.this.onViewDetached(v);
        }
    };
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
            super.onScrollStateChanged(recyclerView, state);
            // 0 is RecyclerView.SCROLL_STATE_IDLE, so a full recalculation is posted once
            // scrolling stops.
            if (state == 0) {
                BaseRecyclerExposureTracker.this.postExposure("mOnScrollListener");
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Fires on every scroll step; postIntervalExposure throttles these calls so positions
            // are also re-checked during a long scroll.
            BaseRecyclerExposureTracker.this.postIntervalExposure();
        }
    };
    /**
     * Any adapter change, including moves and payload updates, posts a recalculation 300 ms later;
     * a burst of changes collapses into one pass.
     */
    protected RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            BaseRecyclerExposureTracker.this.postExposureDelayed("mAdapterDataObserver", 300);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            BaseRecyclerExposureTracker.this.postExposureDelayed("mAdapterDataObserver", 300);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            BaseRecyclerExposureTracker.this.postExposureDelayed("mAdapterDataObserver", 300);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            BaseRecyclerExposureTracker.this.postExposureDelayed("mAdapterDataObserver", 300);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            BaseRecyclerExposureTracker.this.postExposureDelayed("mAdapterDataObserver", 300);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            BaseRecyclerExposureTracker.this.postExposureDelayed("mAdapterDataObserver", 300);
        }
    };
    private RecyclerView.OnChildAttachStateChangeListener childAttachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(@NonNull final View view) {
            // The check is deferred by delayMillis, read at attach time, and handleChildAttached
            // reads the child's adapter position only when it runs.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseRecyclerExposureTracker.this.handleChildAttached(view);
                }
            }, BaseRecyclerExposureTracker.this.delayMillis);
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
            String id;
            RecyclerView recyclerView = BaseRecyclerExposureTracker.this.recyclerView;
            if (recyclerView == null) {
                FastLogUtils.eF(BaseRecyclerExposureTracker.TAG, "recyclerView is null");
                return;
            }
            // The exposure id is looked up by adapter position; an IndexOutOfBoundsException from
            // nameAt is logged and the exposure is not ended.
            int slotId = recyclerView.getChildAdapterPosition(view);
            try {
                id = BaseRecyclerExposureTracker.this.exposureCallbackHolder.nameAt(slotId);
            } catch (IndexOutOfBoundsException e) {
                FastLogUtils.d(BaseRecyclerExposureTracker.TAG, e.getMessage());
                return;
            }
            BaseRecyclerExposureTracker.this.endExposure(id, "onChildViewDetachedFromWindow");
        }
    };
    private Runnable exposureRunnable = new Runnable() {
        @Override
        public void run() {
            BaseRecyclerExposureTracker.this.doExposureCalculate();
        }
    };

    /**
     * Starts an exposure for one newly attached child, but only if isVisibleEnough accepts it and
     * its position resolves to an id. The optional listener adds extra JSON, and the optional
     * callback can remap the position.
     */
    private void handleChildAttached(View child) {
        String id;
        JSONObject extra = null;
        if (!isVisibleEnough(child)) {
            FastLogUtils.w(TAG, "onChildViewAttachedToWindow not visible enough");
            return;
        }
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            FastLogUtils.wF(TAG, "onChildViewAttached recyclerView is null");
            return;
        }
        int slotId = recyclerView.getChildAdapterPosition(child);
        try {
            id = this.exposureCallbackHolder.nameAt(slotId);
            if (this.listener != null) {
                extra = this.listener.getJson(slotId);
            }
        } catch (IndexOutOfBoundsException e) {
            FastLogUtils.d(TAG, e.getMessage());
            return;
        }
        // The callback may remap the adapter position; a negative result, for example position 5
        // mapped to -1, skips the item.
        if (this.callback != null) {
            slotId = this.callback.convert(Integer.valueOf(slotId));
        }
        if (slotId >= 0) {
            recordExposureStart(id, slotId, extra, "onChildViewAttachedToWindow");
        }
    }

    public void onViewDetached(View v) {
        postExposure("onViewDetachedFromWindow");
    }

    public synchronized void postExposure(String msg) {
        postExposureDelayed(msg, this.delayMillis);
    }

    /**
     * Every call cancels the pending exposureRunnable before posting it again, so only the last
     * call in a burst runs. For example, calls at t=0 and t=50 with a 100 ms delay give one
     * calculation at t=150.
     */
    public synchronized void postExposureDelayed(String msg, long delay) {
        FastLogUtils.i(getLogTag(), "postExposure:" + msg);
        if (this.stopped) {
            FastLogUtils.e(getLogTag(), "postExposure isStopped...");
            return;
        }
        // Recorded even when the delay is long; postIntervalExposure measures from this moment.
        this.lastExposureTime = System.currentTimeMillis();
        BackgroundHandler.removeCallbacks(this.exposureRunnable);
        BackgroundHandler.postDelayed(this.exposureRunnable, delay);
    }

    /**
     * Posts only when more than max(1500, getMinExposureTime()) ms have passed since the last
     * post. With a minimum of 1000 the threshold is 1500, so a scroll at t=1600 after a post at
     * t=0 triggers one, and one at t=1400 does not.
     */
    public synchronized void postIntervalExposure() {
        long delay = System.currentTimeMillis() - this.lastExposureTime;
        if (delay > Math.max(1500, getMinExposureTime())) {
            postExposure("postIntervalExposure--" + Math.max(1500, getMinExposureTime()));
        }
    }

    public void setEventHandler(ExposureEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * Switching from a non-empty type to a different one first ends all open exposures and reports
     * them with reportExposure(true), so they are closed under the old type. Setting the first
     * type, or the same type again, only stores the value.
     */
    public void changeEventType(String newEventType) {
        if (!TextUtils.isEmpty(this.eventType) && this.eventType != null && !this.eventType.equals(newEventType)) {
            FastLogUtils.i(getLogTag(), "on event type changed: ,oldEventType:" + this.eventType + ",newEventType:" + newEventType);
            endAllExposures("changeEventTypeIfNeed");
            reportExposure(true);
        }
        this.eventType = newEventType;
    }

    public void setCompleteOnly(boolean completeOnly) {
        this.completeOnly = completeOnly;
    }

    public void setErrorListener(ExposureErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public synchronized void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    /**
     * Refuses to start while stopped, for an empty id, or for an id already in exposureItems, so
     * repeated attach or calculation passes never restart an exposure that is already open.
     */
    @Override
    public void startExposure(String id, int slotId, String message) {
        if (this.stopped) {
            FastLogUtils.e(getLogTag(), "exposureStart isStopped");
        } else if (TextUtils.isEmpty(id)) {
            FastLogUtils.e(getLogTag(), "exposureStart itemInfo is null......");
        } else if (this.exposureItems.containsKey(id)) {
            FastLogUtils.w(getLogTag(), "exposureStart itemInfo aleady present..." + id);
        } else {
            super.startExposure(id, slotId, message);
        }
    }

    @Override
    public void onConfigurationChanged() {
        // The pending pass is cancelled before the superclass handles the change, and a fresh one
        // is posted 300 ms later.
        BackgroundHandler.removeCallbacks(this.exposureRunnable);
        super.onConfigurationChanged();
        this.pendingCount.getAndSet(0);
        postExposureDelayed("onConfigurationChanged", 300);
    }

    /**
     * Clears both the exposed and in-progress records and re-enables tracking, so every item
     * visible after the resume is exposed again.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.pendingCount.getAndSet(0);
        this.stopped = false;
        // exposedItems is cleared under the shared lock; exposureItems is cleared without it.
        synchronized (this.lock) {
            this.exposedItems.clear();
        }
        this.exposureItems.clear();
        postExposureDelayed("onResume", 300);
    }

    @Override
    public void onStop() {
        // Cancels any queued pass before stopping; the stopped flag then blocks new posts until
        // onResume.
        BackgroundHandler.removeCallbacks(this.exposureRunnable);
        super.onStop();
        this.stopped = true;
    }

    /**
     * Always cancels the pending pass, and posts a new one only when the view becomes visible to
     * the user.
     */
    @Override
    public void onUserVisibleHint(boolean isVisibleToUser) {
        BackgroundHandler.removeCallbacks(this.exposureRunnable);
        super.onUserVisibleHint(isVisibleToUser);
        this.pendingCount.getAndSet(0);
        if (isVisibleToUser) {
            postExposureDelayed("onUserVisibleHint", 300);
        }
    }

    /**
     * Needs a non-null RecyclerView and adapter. While one RecyclerView is attached, later calls
     * are ignored until detach clears it.
     */
    public void attach(RecyclerView recyclerView, RecyclerView.Adapter adapter, @NonNull NameLookup lookup) {
        if (recyclerView == null || adapter == null) {
            FastLogUtils.e(getLogTag(), "attach recyclerView == null || adapter == null ");
        } else if (this.recyclerView != null) {
            FastLogUtils.w(TAG, "already attached,return");
        } else {
            this.recyclerView = recyclerView;
            // Observer registration can throw, for example when this observer is already
            // registered; the failure is logged and the other listeners are still added.
            try {
                adapter.registerAdapterDataObserver(this.adapterDataObserver);
            } catch (IllegalArgumentException e) {
                FastLogUtils.e(getLogTag(), "attach throw");
            } catch (IllegalStateException e2) {
                FastLogUtils.e(getLogTag(), "attach throw");
            }
            this.recyclerView.addOnChildAttachStateChangeListener(this.childAttachListener);
            // The lookup becomes the id source for both the child callbacks and
            // doExposureCalculate.
            this.exposureCallbackHolder = lookup;
            this.recyclerView.addOnScrollListener(this.scrollListener);
            this.recyclerView.addOnAttachStateChangeListener(this.attachStateListener);
        }
    }

    /**
     * Clears all exposure records even when nothing is attached, then removes every listener that
     * attach added.
     */
    public void detach() {
        FastLogUtils.d(TAG, "exposure detach");
        synchronized (this.lock) {
            this.exposedItems.clear();
        }
        this.exposureItems.clear();
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(this.scrollListener);
            this.recyclerView.removeOnChildAttachStateChangeListener(this.childAttachListener);
            this.recyclerView.removeOnAttachStateChangeListener(this.attachStateListener);
            // Unregisters from the adapter currently set on the RecyclerView; any exception is
            // logged and ignored.
            RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
            if (adapter != null) {
                try {
                    adapter.unregisterAdapterDataObserver(this.adapterDataObserver);
                } catch (Exception e) {
                    FastLogUtils.w(TAG, "detach unregisterAdapterDataObserver fail message:" + e.getMessage());
                }
            }
            // Clearing the reference lets attach accept a new RecyclerView.
            this.recyclerView = null;
        }
    }

    /**
     * Removes only the scroll listener; the child, attach and adapter observers keep triggering
     * work.
     */
    public void pauseScrollListener() {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(this.scrollListener);
        }
    }

    /**
     * Runs on BackgroundHandler. It bails out if the checker reports the page hidden, nothing is
     * attached, tracking is stopped, or the list itself is less than 50% visible. It then walks
     * every visible position and starts or ends an exposure for each one.
     */
    protected void doExposureCalculate() {
        if (this.visibilityChecker != null && !this.visibilityChecker.isVisible()) {
            FastLogUtils.e(getLogTag(), "doExposureCalculate not visible to user...");
            return;
        }
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null || this.exposureCallbackHolder == null) {
            FastLogUtils.e(getLogTag(), "doExposureCalculate mRecyclerView == null || mIExposureIdLoader == null...");
            return;
        }
        if (this.stopped) {
            FastLogUtils.e(getLogTag(), "doExposureCalculate isStopped...");
            return;
        }
        if (!isHalfVisible(recyclerView)) {
            return;
        }
        long start = System.currentTimeMillis();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Visible ranges come from LinearLayoutManager's find methods, so any other layout manager
        // is logged and skipped.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            FastLogUtils.e(getLogTag(), "only support LinearLayoutManager now.");
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int startPosition;
        int endPosition;
        int startCompletelyPosition;
        int endCompletelyPosition;
        try {
            startPosition = linearLayoutManager.findFirstVisibleItemPosition();
            endPosition = linearLayoutManager.findLastVisibleItemPosition();
            startCompletelyPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            endCompletelyPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        } catch (NullPointerException | IllegalStateException e) {
            FastLogUtils.e(getLogTag(), "find Visible Item Position throw");
            reportError(2, "CODE_FIND_POSITION_THROW");
            return;
        }
        FastLogUtils.d(getLogTag(), "doExposureCalculate-->start:,startPosition:" + startPosition + ",endPosition:" + endPosition + ",startCompletelyPosition:" + startCompletelyPosition + ",endCompletelyPosition:" + endCompletelyPosition + ",totalTime:" + (System.currentTimeMillis() - start));
        // The find methods return -1 when nothing is visible; that case is reported as error 0.
        if (startPosition != -1 && endPosition != -1) {
            // Example: visible 2..6 and completely visible 3..5 record 3, 4 and 5 directly and
            // test 2 and 6 with isVisibleEnough. If no item is completely visible, both
            // completely-visible bounds are -1 and every position is tested.
            for (int i = startPosition; i <= endPosition; i++) {
                JSONObject extra = null;
                String id;
                try {
                    id = this.exposureCallbackHolder.nameAt(i);
                    if (this.listener != null) {
                        extra = this.listener.getJson(i);
                    }
                } catch (IndexOutOfBoundsException e) {
                    FastLogUtils.d(TAG, e.getMessage());
                    // A failed id lookup aborts the rest of the pass, not just this item.
                    return;
                }
                int slotId;
                if (this.callback != null) {
                    slotId = this.callback.convert(Integer.valueOf(i));
                } else {
                    slotId = i;
                }
                if (slotId >= 0) {
                    // A completely visible item counts as exposed without measuring, unless
                    // completeOnly forces the isVisibleEnough test.
                    if (!this.completeOnly && i >= startCompletelyPosition && i <= endCompletelyPosition) {
                        recordExposureStart(id, slotId, extra, "completelyVisible");
                    } else {
                        View itemView;
                        try {
                            itemView = layoutManager.findViewByPosition(i);
                        } catch (NullPointerException | IllegalStateException e) {
                            FastLogUtils.e(getLogTag(), "find view by position throw");
                            reportError(1, "CODE_FIND_VIEW_THROW");
                            return;
                        }
                        // A missing view (error 3) or a zero height (error 4) aborts the whole
                        // pass, leaving the later positions unchecked.
                        if (itemView == null) {
                            FastLogUtils.d(getLogTag(), "itemView == null ,slotId:" + slotId + ",id:" + id);
                            reportError(3, "CODE_FIND_VIEW_THROW");
                            return;
                        }
                        if (itemView.getHeight() == 0) {
                            FastLogUtils.d(getLogTag(), "itemView get height is 0 ,slotId:" + slotId + ",id:" + id + ",itemView:" + itemView);
                            reportError(4, "CODE_FIND_VIEW_THROW");
                            return;
                        }
                        boolean isVisibleEnough = isVisibleEnough(itemView);
                        FastLogUtils.d(getLogTag(), " not completely visible do calculate ,isVisibleEnough:" + isVisibleEnough + ",slotId:" + slotId + ",id:" + id + ",itemView.getHeight:" + itemView.getHeight() + ",itemView:" + itemView);
                        // Partly visible items that fail the test have their exposure ended, so
                        // scrolling an item mostly off screen closes it.
                        if (isVisibleEnough) {
                            recordExposureStart(id, slotId, extra, "calculateVisible");
                        } else {
                            endExposure(id, "doExposureCalculate");
                        }
                    }
                }
            }
        } else {
            reportError(0, "CODE_FIND_FAIELD");
        }
        FastLogUtils.d(getLogTag(), "doExposureCalculate-->end:,startPosition:" + startPosition + ",endPosition:" + endPosition + ",startCompletelyPosition:" + startCompletelyPosition + ",endCompletelyPosition:" + endCompletelyPosition + ",totalTime:" + (System.currentTimeMillis() - start));
    }

    public String getEventType() {
        return this.eventType;
    }

    /**
     * Passes when ExposureTracker.getVisiblePercent reports at least 50, for example 50 passes and
     * 49 fails.
     */
    protected boolean isHalfVisible(View view) {
        return ExposureTracker.getVisiblePercent(view) >= 50;
    }

    /**
     * Subclass rule deciding whether a single item view is visible enough to count.
     */
    protected abstract boolean isVisibleEnough(View view);

    protected void reportError(int errorCode, String errorDesc) {
        // Reads the listener into a local first, so a concurrent setErrorListener(null) cannot
        // clear it between the check and the call.
        ExposureErrorListener listener = this.errorListener;
        if (listener != null) {
            listener.onError(errorCode, errorDesc);
        }
    }

    /**
     * Like onConfigurationChanged, but it also reports open exposures with reportExposure(true).
     * It calls the superclass directly, so the override's own 300 ms post does not run twice.
     */
    public void refreshOnConfigChange() {
        BackgroundHandler.removeCallbacks(this.exposureRunnable);
        super.onConfigurationChanged();
        reportExposure(true);
        this.pendingCount.getAndSet(0);
        postExposureDelayed("onConfigurationChanged", 300);
    }
}
