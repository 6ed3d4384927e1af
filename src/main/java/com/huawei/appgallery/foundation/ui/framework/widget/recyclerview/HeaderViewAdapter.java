/*
 * Wraps another adapter and lays out positions as headers first, then the wrapped items, then
 * footers, mapping each position to its source. The header and footer lists are held by reference,
 * so the owning view can add or remove entries and then notify. Fixed views are recognised in
 * onCreateViewHolder by their view-type ranges and are never bound; other positions go to the
 * wrapped adapter with the header count subtracted. Observers registered here are also registered
 * on the wrapped adapter through HeaderOffsetObserver, so its change events arrive at shifted
 * positions. Grid and staggered grid layouts are made to give fixed views the full row width.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeaderViewAdapter extends RecyclerView.Adapter {
    private static final String TAG = "HeaderViewAdapter";
    private List<FixedViewInfo> mFooterViewInfos = new ArrayList();
    private List<FixedViewInfo> mHeaderViewInfos = new ArrayList();
    /**
     * The wrapped adapter. It may be null, in which case it counts as zero items.
     */
    private RecyclerView.Adapter tagAdapter;
    /**
     * Maps each caller observer to the HeaderOffsetObserver registered for it, so that
     * unregistering can find the same wrapper.
     */
    private final Map<RecyclerView.AdapterDataObserver, RecyclerView.AdapterDataObserver> wrappedObservers = new HashMap<>();

    /**
     * Holds a blank View, used when there is no wrapped adapter or when a fixed view already has a
     * parent.
     */
    static class DefaultViewHolder extends RecyclerView.ViewHolder {
        public DefaultViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Marks holders built around a header or footer view, so that window attach and detach events
     * for them are not passed to the wrapped adapter.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Passes the wrapped adapter's notifications on to observer with positions moved past the
     * headers.
     */
    private class HeaderOffsetObserver extends RecyclerView.AdapterDataObserver {
        private final RecyclerView.AdapterDataObserver observer;

        HeaderOffsetObserver(RecyclerView.AdapterDataObserver observer) {
            this.observer = observer;
        }

        /**
         * A full refresh carries no positions, so it is passed on unchanged.
         */
        public void onChanged() {
            this.observer.onChanged();
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
            // The header count is read at each event, so the shift follows headers added or
            // removed since registration.
            this.observer.onItemRangeChanged(positionStart + getHeadViewSize(), itemCount);
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            this.observer.onItemRangeChanged(positionStart + getHeadViewSize(), itemCount, payload);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            this.observer.onItemRangeInserted(positionStart + getHeadViewSize(), itemCount);
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
            this.observer.onItemRangeRemoved(positionStart + getHeadViewSize(), itemCount);
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            this.observer.onItemRangeMoved(fromPosition + getHeadViewSize(), toPosition + getHeadViewSize(), itemCount);
        }
    }

    public HeaderViewAdapter(RecyclerView.Adapter adapter, List<FixedViewInfo> headerViewInfos, List<FixedViewInfo> footerViewInfos) {
        this.tagAdapter = adapter;
        this.mFooterViewInfos = footerViewInfos;
        this.mHeaderViewInfos = headerViewInfos;
    }

    private int getFootViewSize() {
        return this.mFooterViewInfos.size();
    }

    private int getHeadViewSize() {
        return this.mHeaderViewInfos.size();
    }

    private boolean isFooterView(int position) {
        int headerSize = getHeadViewSize();
        int footerSize = getFootViewSize();
        int adapterSize = this.tagAdapter == null ? 0 : this.tagAdapter.getItemCount();
        int i = 8;
        // Footers occupy positions from adapterSize + headerSize up to, but not including,
        // adapterSize + headerSize + footerSize. With 2 headers, 5 items and 1 footer, only
        // position 7 qualifies.
        if (position >= adapterSize + headerSize && position < adapterSize + headerSize + footerSize) {
            i = 9;
        }
        return i == 9;
    }

    private boolean isHeaderView(int position) {
        return position < getHeadViewSize();
    }

    public int getFooterCount() {
        return this.mFooterViewInfos.size();
    }

    public int getHeaderCount() {
        return this.mHeaderViewInfos.size();
    }

    public int getItemCount() {
        // Example: 2 headers, 5 wrapped items and 1 footer give 8 positions.
        return (this.tagAdapter == null ? 0 : this.tagAdapter.getItemCount()) + getHeadViewSize() + getFootViewSize();
    }

    public int getItemViewType(int position) {
        int headSize = getHeadViewSize();
        if (headSize > position) {
            return this.mHeaderViewInfos.get(position).viewType;
        }
        int size = 0;
        if (this.tagAdapter != null) {
            size = this.tagAdapter.getItemCount();
            int adjPosition = position - headSize;
            if (adjPosition < size) {
                return this.tagAdapter.getItemViewType(adjPosition);
            }
        }
        // In the same example, position 7 gives index 7 - 5 - 2 = 0, the first footer. With no
        // wrapped adapter, size stays 0 and the footers follow the headers directly.
        return this.mFooterViewInfos.get((position - size) - getHeadViewSize()).viewType;
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return this.tagAdapter;
    }

    public boolean hasFooter() {
        return !ListUtils.isEmpty(this.mFooterViewInfos);
    }

    public boolean hasHeader() {
        return !ListUtils.isEmpty(this.mHeaderViewInfos);
    }

    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (this.tagAdapter != null) {
            this.tagAdapter.onAttachedToRecyclerView(recyclerView);
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Replaces any span lookup already set: fixed views take every span, and each wrapped
            // item takes one. This runs only if the layout manager is already set when the adapter
            // attaches.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                public int getSpanSize(int position) {
                    if (HeaderViewAdapter.this.isHeaderView(position) || HeaderViewAdapter.this.isFooterView(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int headSize = getHeadViewSize();
        // Fixed views need no binding, so only wrapped positions are passed on, with the header
        // offset removed.
        if (this.tagAdapter != null && position >= headSize) {
            int adjPosition = position - headSize;
            if (adjPosition < this.tagAdapter.getItemCount()) {
                this.tagAdapter.onBindViewHolder(holder, adjPosition);
            }
        }
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With 3 headers, types 10000 to 10002 are headers, and types from 20000 up to the footer
        // count are footers. Any other type goes to the wrapped adapter, or to a blank holder when
        // there is none.
        if (viewType < BaseRecyclerView.BASE_HEADER_VIEW_TYPE || viewType >= getHeadViewSize() + BaseRecyclerView.BASE_HEADER_VIEW_TYPE) {
            if (viewType < BaseRecyclerView.BASE_FOOTER_VIEW_TYPE || viewType >= getFootViewSize() + BaseRecyclerView.BASE_FOOTER_VIEW_TYPE) {
                return this.tagAdapter == null ? new DefaultViewHolder(new View(parent.getContext())) : this.tagAdapter.onCreateViewHolder(parent, viewType);
            }
            View view = this.mFooterViewInfos.get(viewType - BaseRecyclerView.BASE_FOOTER_VIEW_TYPE).view;
            // A View can have only one parent, so a fixed view still attached elsewhere cannot be
            // placed in a new holder. A blank placeholder holder is returned and a warning logged
            // instead.
            if (view.getParent() == null) {
                return new HeaderViewHolder(view);
            }
            AppLogger.warnLog(TAG, "footerView getParent is not null");
            return new DefaultViewHolder(new View(parent.getContext()));
        }
        View view2 = this.mHeaderViewInfos.get(viewType - BaseRecyclerView.BASE_HEADER_VIEW_TYPE).view;
        if (view2.getParent() == null) {
            return new HeaderViewHolder(view2);
        }
        AppLogger.warnLog(TAG, "headview getParent is not null");
        return new DefaultViewHolder(new View(parent.getContext()));
    }

    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.tagAdapter != null) {
            this.tagAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only holders that are not HeaderViewHolder are forwarded, since the wrapped adapter did
        // not create the fixed-view holders.
        if (this.tagAdapter != null && !(holder instanceof HeaderViewHolder)) {
            this.tagAdapter.onViewAttachedToWindow(holder);
        }
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // In a staggered grid, holders at header or footer positions are stretched over all spans.
        if ((lp instanceof StaggeredGridLayoutManager.LayoutParams) && (isFooterView(holder.getLayoutPosition()) || isHeaderView(holder.getLayoutPosition()))) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (this.tagAdapter != null && !(holder instanceof HeaderViewHolder)) {
            this.tagAdapter.onViewDetachedFromWindow(holder);
        }
    }

    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Recycling is forwarded for every holder, including those for fixed views.
        if (this.tagAdapter != null) {
            this.tagAdapter.onViewRecycled(holder);
        }
    }

    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        // Registering on the wrapped adapter as well lets its change notifications reach the same
        // observer, at positions shifted by the header count.
        if (this.tagAdapter != null) {
            RecyclerView.AdapterDataObserver offsetObserver = new HeaderOffsetObserver(observer);
            this.wrappedObservers.put(observer, offsetObserver);
            this.tagAdapter.registerAdapterDataObserver(offsetObserver);
        }
    }

    boolean removeFooter(View v) {
        // Removes the first entry holding v, compared by identity. A true result tells the caller
        // that the list changed and a notification is due.
        int i = 0;
        while (i < this.mFooterViewInfos.size()) {
            if (this.mFooterViewInfos.get(i).view != v) {
                i++;
            } else {
                this.mFooterViewInfos.remove(i);
                return true;
            }
        }
        return false;
    }

    boolean removeHeader(View v) {
        int i = 0;
        while (i < this.mHeaderViewInfos.size()) {
            if (this.mHeaderViewInfos.get(i).view != v) {
                i++;
            } else {
                this.mHeaderViewInfos.remove(i);
                return true;
            }
        }
        return false;
    }

    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        if (this.tagAdapter != null) {
            // Passes the wrapper recorded at registration and drops it from the map.
            this.tagAdapter.unregisterAdapterDataObserver(this.wrappedObservers.remove(observer));
        }
    }
}
