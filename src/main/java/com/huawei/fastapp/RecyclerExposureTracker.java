package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * RecyclerExposureTracker, for recyclerView
 */
public abstract class RecyclerExposureTracker extends BaseRecyclerExposureTracker {

    private static final String TAG = "nk0";

    /**
     * flag to control when start calculating
     */
    protected boolean contentReady = true;

    /**
     * set when an exposure calculation has been done.
     */
    protected boolean dirty = false;

    /**
     * constructor
     */
    public RecyclerExposureTracker() {}

    /**
     * constructor, with intercept
     *
     * @param ready ready
     */
    public RecyclerExposureTracker(boolean ready) {
        // Passing false drops every exposure post until setContentReady(true) is called.
        this.contentReady = ready;
    }

    /**
     * Posts an exposure calculation, unless the content is not ready yet.
     * @param targetDelayed targetDelayed
     * @param delayed delayed
     */
    @Override
    public synchronized void postExposureDelayed(final String targetDelayed, final long delayed) {
        // While not ready, the request is dropped, not queued. setContentReady does not re-post
        // it, so the caller must post again once content is ready.
        if (!isContentReady()) {
            FastLogUtils.i(getLogTag(), "content not ready to calculate, waiting...");
            return;
        }
        super.postExposureDelayed(targetDelayed, delayed);
    }

    /**
     * if data set, need calculate.
     * @return <code>boolean</code>,<code>true</code> need calculate.
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * if we can calculate now
     * @return <code>boolean</code>,<code>true</code> contentReady.
     */
    public boolean isContentReady() {
        return contentReady;
    }

    /**
     * set the dirty flag.
     * @param dirty dirty
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * pause before initialize, resume after initialize.
     * @param contentReady <code>boolean</code>,<code>true</code> contentReady.
     */
    public void setContentReady(boolean contentReady) {
        this.contentReady = contentReady;
    }

    @Override
    protected long getMinExposureTime() {
        // Zero means "not loaded yet". The period is read from CustomConfig once; if the config
        // itself yields 0, it is read again on every call.
        if (minExposureTime == 0) {
            CustomConfig customConfig = new CustomConfig(AppEnvironment.getInstance().getContext());
            minExposureTime = customConfig.getExposurePeriod();
            FastLogUtils.i(getLogTag(), "exposureThreshold:" + minExposureTime);
        }
        return minExposureTime;
    }

    /**
     * set visibility checker
     *
     * @param checker checker
     */
    @Override
    public void setVisibilityChecker(ExposureTrackerFragment.VisibilityChecker checker) {
        super.setVisibilityChecker(checker);
    }

    /**
     * Attaches to the recycler view and registers an observer on its adapter.
     */
    @Override
    public void attach(RecyclerView recyclerView, RecyclerView.Adapter adapter, @NonNull NameLookup nameLookup) {
        // With a null view or adapter nothing is attached, and the previous state is kept.
        if (recyclerView == null || adapter == null) {
            FastLogUtils.e(getLogTag(), "attach recyclerView == null || adapter == null ");
            return;
        }
        this.recyclerView = recyclerView;
        // A failed registration, for example an observer that is already registered, is only
        // logged. Attaching still continues and the scroll listener is still added.
        try {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        } catch (IllegalArgumentException | IllegalStateException e) {
            FastLogUtils.e(getLogTag(), "attach throw");
        }
        this.exposureCallbackHolder = nameLookup;
        // set listener to find view change
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * remove Observer and scroll listener when pause ,set certain value to null.
     */
    @Override
    public void detach() {
        FastLogUtils.d(TAG, "exposure detach");
        // Calling this before attach, or a second time, does nothing.
        if (recyclerView == null) {
            return;
        }
        recyclerView.removeOnScrollListener(scrollListener);
        // Unregisters from the adapter currently set on the view, which may not be the adapter
        // passed to attach.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            // the observer may not have been registered
            try {
                adapter.unregisterAdapterDataObserver(adapterDataObserver);
            } catch (Exception e) {
                FastLogUtils.w(TAG, "detach unregisterAdapterDataObserver fail message:" + e.getMessage());
            }
        }
        // Clearing the view also stops further retries, because reportError returns early when it
        // is null.
        recyclerView = null;
    }

    @Override
    protected void doExposureCalculate() {
        // The flag is set before the calculation runs and is cleared only through setDirty.
        dirty = true;
        super.doExposureCalculate();
    }

    @Override
    protected boolean isVisibleEnough(View itemView) {
        // A present eventHandler replaces the default visibility test.
        return eventHandler != null ? eventHandler.isVisibleEnough(recyclerView, itemView)
            : ExposureKeyUtils.isViewVisible(itemView);
    }

    @Override
    protected void reportError(final int errorType, final String errorMsg) {
        super.reportError(errorType, errorMsg);
        if (stopped) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        if (adapter.getItemCount() <= 0) {
            return;
        }

        if (adapter instanceof BaseRecyclerAdapter && CollectionUtils.isListEmpty(((BaseRecyclerAdapter) adapter).getItems())) {
            // empty data, no item need exposure
            return;
        }

        // limit the number of retries
        if (pendingCount.get() > 500) {
            return;
        }
        // The count is incremented after posting, so counts 0 through 500 each post one retry: at
        // most 501 retries in total, and nothing in this class resets the count. The retry is
        // still counted even when the post is dropped because content is not ready.
        postExposureDelayed("error.retry." + pendingCount + "." + errorType + "." + adapter.getItemCount(), 300L);
        pendingCount.getAndIncrement();
    }

}
