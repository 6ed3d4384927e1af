/*
 * Adapter base that forwards window attach and detach events to view holders implementing
 * IWindowAttachListener, but only while the fragment is visible. The inner enforcer is created
 * when the adapter joins a RecyclerView, and only if setFragmentVisible was called first. Any
 * data-set notification switches it into a rebinding mode that counts detaches and attaches. While
 * that mode lasts, holders that are merely rebound get no callbacks, and it ends once the counts
 * meet. Visibility changes from the fragment's LiveData and the fragment's pause and resume replay
 * detach or attach to every visible holder.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.lifecycle;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.CardFrameLog;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IWindowAttachListener;

import java.util.HashSet;

/**
 * Module :fragment visible to invisible manage
 */
public abstract class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements CardDataProvider.OnDataClearListener {
    private static final String TAG = "BaseRecycleViewAdapter";
    private Lifecycle mLifecycle;
    private AdapterEnforcer mAdapterEnforcer;
    /**
     * Holders bound and not yet recycled. It is only checked for emptiness, so rebinding the same
     * holder still counts as one entry.
     */
    private HashSet<RecyclerView.ViewHolder> mViewHolders = new HashSet<>();

    protected IFragmentVisible mFragmentVisible;
    /**
     * Becomes true after onDataClear runs with an enforcer in place. From then on it decides which
     * first-page callbacks bypass the rebinding filter.
     */
    private boolean isDataCleared = false;
    /**
     * Set by subclasses through setDataChanged. It is copied into the enforcer's
     * isDataUpdateChange on each data notification and cleared when rebinding completes.
     */
    private boolean isDataChanged = false;
    protected abstract boolean isFirstPage();

    public void setFragmentVisible(IFragmentVisible fragmentVisible) {
        this.mFragmentVisible = fragmentVisible;
    }

    public void setLifecycle(Lifecycle lifecycle) {
        this.mLifecycle = lifecycle;
    }

    /**
     * Routes every item range callback to onChanged().
     */
    private static abstract class DataSetChangeObserver
            extends RecyclerView.AdapterDataObserver {
        /**
         * Every notification, including a plain notifyDataSetChanged, reaches this single method,
         * because the range callbacks are final and delegate to it.
         */
        @Override
        public abstract void onChanged();

        @Override
        public final void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public final void onItemRangeChanged(
                int positionStart, int itemCount, @Nullable Object payload) {
            onChanged();
        }

        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }

        @Override
        public final void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

    }

    @Override
    @CallSuper
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Without a prior setFragmentVisible no enforcer exists, and none of the attach, detach or
        // clear events below reach the holders.
        if (mFragmentVisible != null) {
            mAdapterEnforcer = new AdapterEnforcer();
            mAdapterEnforcer.register(recyclerView, mFragmentVisible);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        mViewHolders.add(holder);
    }

    @Override
    public void onDataClear() {
        // Detaches every visible holder right away and records that the data was cleared.
        if (mAdapterEnforcer == null) {
            return;
        }
        mAdapterEnforcer.updateViewHolder(true);
        isDataCleared = true;
    }

    @Override
    @CallSuper
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        if (mAdapterEnforcer != null) {
            mAdapterEnforcer.unregister(recyclerView);
            // Dropped so that attaching to a RecyclerView again builds a fresh enforcer with new
            // observers.
            mAdapterEnforcer = null;
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof IWindowAttachListener) {
            if (mAdapterEnforcer != null) {
                mAdapterEnforcer.onViewAttachedToWindow((IWindowAttachListener) holder);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof IWindowAttachListener) {
            if (mAdapterEnforcer != null) {
                mAdapterEnforcer.onViewDetachedFromWindow((IWindowAttachListener) holder);
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        mViewHolders.remove(holder);
        super.onViewRecycled(holder);
    }

    class AdapterEnforcer {

        private RecyclerView mRecycleView;
        private boolean dataSetChanged = false;
        /**
         * Counts detaches seen since the last data notification. Each notification and each
         * completed rebind resets it to 0.
         */
        private int mDetachCount = 0;
        private int mAttachCount = 0;
        private Lifecycle mFragmentLifecycle;
        private Lifecycle mActivityLifecycle;
        private LifecycleEventObserver mFragmentLifecycleObserver;
        private LifecycleEventObserver mActivityLifecycleObserver;
        private RecyclerView.AdapterDataObserver mDataObserver;
        private boolean isFragmentVisible = false;
        private LinearLayoutManager mLayoutmanager;
        private MutableLiveData<Boolean> mFragmentVisibleObserve;
        private ChangeObserver mChangeObserver;
        private boolean isDataUpdateChange = false;
        private boolean isFirstPage = false;

        private class ChangeObserver implements Observer<Boolean> {
            @Override
            public void onChanged(Boolean visible) {
                // The flag is set before the holders are updated, so the other callbacks are gated
                // on the new value. Becoming visible discards any pending first-page update and
                // then attaches the visible holders; becoming hidden detaches them.
                isFragmentVisible = visible;
                if (isFragmentVisible) {
                    isDataUpdateChange = false;
                }
                updateViewHolder(!visible);
            }
        }

        private FragmentActivity getFragmentActivity(Context context) {
            // Unwraps ContextWrapper layers until a FragmentActivity is found. It returns null if
            // the chain ends first.
            while (context instanceof ContextWrapper) {
                if (context instanceof FragmentActivity) {
                    return (FragmentActivity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        private void resetHolderAttachAndDetachCount() {
            mAttachCount = 0;
            mDetachCount = 0;
        }

        private void updateViewHolder(boolean isDetach) {
            if (mLayoutmanager == null) {
                CardFrameLog.LOG.e(TAG, "LayoutManager is null, can not update view holder");
                return;
            }
            if (mRecycleView == null) {
                CardFrameLog.LOG.e(TAG, "RecycleView is null, can not update view holder");
                return;
            }
            // Visits every laid-out position from the first to the last visible one; positions 3
            // to 6 give four lookups. Positions with no holder, or with holders not implementing
            // the interface, are skipped because instanceof is false for null.
            int firstPosition = mLayoutmanager.findFirstVisibleItemPosition();
            int endPosition = mLayoutmanager.findLastVisibleItemPosition();
            while (firstPosition <= endPosition) {
                RecyclerView.ViewHolder viewHolder = mRecycleView.findViewHolderForLayoutPosition(firstPosition);
                if (viewHolder instanceof IWindowAttachListener) {
                    IWindowAttachListener windowListener = (IWindowAttachListener) viewHolder;
                    if (isDetach) {
                        windowListener.onViewDetachedFromWindow();
                    } else {
                        windowListener.onViewAttachedToWindow();
                    }
                }
                firstPosition++;
            }
        }

        void onViewAttachedToWindow(@NonNull IWindowAttachListener listener) {
            if (!isFragmentVisible) {
                return;
            }
            // During rebinding, detaches were counted first. For example, three holders detach and
            // three reattach: the first two attaches fall through to the checks below, and the
            // third makes the counts equal, ends the mode and returns. That third attach is
            // delivered only for a first-page update after a data clear.
            if (dataSetChanged) {
                mAttachCount++;
                if (mAttachCount == mDetachCount) {
                    resetHolderAttachAndDetachCount();
                    dataSetChanged = false;
                    isDataChanged = false;
                    if (isFirstPage && isDataUpdateChange && isDataCleared) {
                        listener.onViewAttachedToWindow();
                    }
                    return;
                } else if (mAttachCount > mDetachCount) {
                    // more attaches than detaches: reset the counters.
                    resetHolderAttachAndDetachCount();
                    // For example, an insertion attaches one new holder with no detach (1 against
                    // 0). The mode ends here, and this attach is judged by the normal checks
                    // below.
                    dataSetChanged = false;
                    isDataChanged = false;
                }
            }

            // onDataClear already detached these holders, so after a first-page update they must
            // be attached again even though rebinding would otherwise suppress it.
            if (isFirstPage && isDataUpdateChange && isDataCleared) {
                listener.onViewAttachedToWindow();
                return;
            }
            if (!shouldNotifyWindowChanged()) {
                return;
            }
            listener.onViewAttachedToWindow();
        }

        void onViewDetachedFromWindow(@NonNull IWindowAttachListener listener) {
            if (!isFragmentVisible) {
                return;
            }
            if (dataSetChanged) {
                // update detach count.
                mDetachCount++;
            }
            // A first-page update without a prior clear passes detaches straight through; after a
            // clear they were already delivered by onDataClear.
            if (isFirstPage && isDataUpdateChange && !isDataCleared) {
                listener.onViewDetachedFromWindow();
                return;
            }
            if (!shouldNotifyWindowChanged()) {
                return;
            }
            listener.onViewDetachedFromWindow();
        }

        void register(@NonNull RecyclerView recycleView,
                      IFragmentVisible fragmentVisible) {
            mRecycleView = recycleView;
            // The lifecycle is captured now, so setLifecycle must be called before the adapter is
            // attached to have any effect here.
            mFragmentLifecycle = mLifecycle;
            // The cast needs a LinearLayoutManager, or it throws. A missing layout manager leaves
            // the field null, and updateViewHolder then only logs.
            mLayoutmanager = (LinearLayoutManager) recycleView.getLayoutManager();
            LifecycleOwner lifecycleOwner = fragmentVisible.getFragmentLifecycleOwner();
            mFragmentVisibleObserve = fragmentVisible.getFragmentVisibleLiveData();
            // Each notification snapshots the first-page state and the subclass's data-changed
            // flag, enters rebinding mode and restarts both counters.
            mDataObserver = new DataSetChangeObserver() {
                @Override
                public void onChanged() {
                    isFirstPage = BaseRecycleViewAdapter.this.isFirstPage();
                    dataSetChanged = true;
                    isDataUpdateChange = isDataChanged;
                    resetHolderAttachAndDetachCount();
                }
            };
            if (getFragmentActivity(recycleView.getContext()) != null) {
                mActivityLifecycle = getFragmentActivity(recycleView.getContext()).getLifecycle();
            }
            BaseRecycleViewAdapter.this.registerAdapterDataObserver(mDataObserver);
            mFragmentLifecycleObserver = new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    // Lifecycle events are ignored while the fragment is hidden, because hiding
                    // has already detached the holders.
                    if (!isFragmentVisible) {
                        return;
                    }
                    if (event == Lifecycle.Event.ON_PAUSE) {
                        // Pause detaches the visible holders and drops any pending first-page
                        // update; resume attaches them again.
                        isDataUpdateChange = false;
                        updateViewHolder(true);
                    } else if (event == Lifecycle.Event.ON_RESUME) {
                        updateViewHolder(false);
                    } else if (event == Lifecycle.Event.ON_DESTROY) {
                        unRegisterLifecycleObserver();
                    }
                }
            };

            mActivityLifecycleObserver = new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (!isFragmentVisible) {
                        return;
                    }
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        unRegisterLifecycleObserver();
                    }
                }
            };

            mChangeObserver = new ChangeObserver();
            // isFragmentVisible stays false until this LiveData delivers a value, and until then
            // every attach and detach is suppressed.
            mFragmentVisibleObserve.observe(lifecycleOwner, mChangeObserver);
            if (mActivityLifecycle != null) {
                mActivityLifecycle.addObserver(mActivityLifecycleObserver);
            }
            if (mFragmentLifecycle != null) {
                mFragmentLifecycle.addObserver(mFragmentLifecycleObserver);
            }
        }

        boolean shouldNotifyWindowChanged() {
            if (!isFragmentVisible) {
                return false;
            }
            // With no bound holders or no items there is nothing to rebind, so the mode is ended
            // and the event is delivered.
            if (mViewHolders.isEmpty() || getItemCount() == 0) {
                dataSetChanged = false;
                return true;
            }
            // Outside rebinding events pass; during it they pass only for a first-page update that
            // the subclass marked as changed.
            return !dataSetChanged || (isDataChanged && isFirstPage);
        }

        void unRegisterLifecycleObserver() {
            if (mFragmentLifecycle != null) {
                mFragmentLifecycle.removeObserver(mFragmentLifecycleObserver);
            }
            if (mActivityLifecycle != null) {
                mActivityLifecycle.removeObserver(mActivityLifecycleObserver);
            }
        }

        void unregister(@NonNull RecyclerView recycleView) {
            // Removes the data observer, both lifecycle observers and the visibility observer
            // added in register.
            BaseRecycleViewAdapter.this.unregisterAdapterDataObserver(mDataObserver);
            unRegisterLifecycleObserver();
            if (mFragmentVisibleObserve != null) {
                mFragmentVisibleObserve.removeObserver(mChangeObserver);
                mFragmentVisibleObserve = null;
            }
        }

    }

    /**
     * Subclasses set this before notifying, so the data observer copies the new value when the
     * notification arrives.
     */
    protected void setDataChanged(boolean dataChanged) {
        this.isDataChanged = dataChanged;
    }
}
