/*
 * RecyclerView adapter that shows a CardDataProvider as one row per provider line, using the
 * provider's card type as the view type. onCreateViewHolder asks CardFactory for a node of that
 * type, builds its container and wires in the listeners. onBindViewHolder fetches the row's chunk,
 * styles the item view, and passes the chunk to the node. The constructor registers the adapter
 * with the provider, so provider changes call onDataUpdated for a full refresh or
 * notifyUpdateCurrentPage to rebind only the visible rows in place.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.CardFrameLog;
import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSView;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardFactory;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.lifecycle.BaseRecycleViewAdapter;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IRefreshListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IWindowAttachListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.ILazyLoadedPage;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.OnDataRange;

import java.lang.ref.WeakReference;

public class CardListAdapter extends BaseRecycleViewAdapter implements
        CardDataProvider.OnDataListener, OnDataRange,
        CardDataProvider.OnUpdateCurrentPageListener {

    private static final String TAG = "CardListAdapter";
    protected Context context;
    /**
     * Must be non-null; the constructor calls it straight away.
     */
    protected CardDataProvider provider;
    private LayoutInflater inflater;
    private CardEventListener cardEventListener;
    private IRefreshListener refreshListener;
    /**
     * Held weakly; when the page is still alive, its visibility decides each node's
     * fragmentSelected at bind time.
     */
    private WeakReference<ILazyLoadedPage> lazyLoadedViewRef;
    /**
     * Set only in onAttachedToRecyclerView; while it is null, data updates only reach the outside
     * listener and mark the data changed.
     */
    protected RecyclerView recyclerView;
    /**
     * External listener told about data updates before this adapter refreshes itself.
     */
    protected CardDataProvider.OnDataListener onDataListener;
    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;

    public CardListAdapter(Context context, CardDataProvider provider) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.provider = provider;
        // The provider calls back into this adapter for data updates, data clearing and
        // current-page updates.
        this.provider.setDataListener(this);
        this.provider.setDataClearListener(this);
        this.provider.setUpdateCurrentPageListener(this);
    }

    /**
     * Always returns null.
     */
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the row position, so ids are not stable across data changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.provider.calculateLine();
    }

    @Override
    public int getItemViewType(int position) {
        return this.provider.getCardType(position);
    }

    public void setCardEventListener(CardEventListener cardEventListener) {
        this.cardEventListener = cardEventListener;
    }

    public CardEventListener getCardEventListener() {
        return cardEventListener;
    }

    public IRefreshListener getRefreshListener() {
        return refreshListener;
    }

    public void setRefreshListener(IRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Falls back to an empty View when CardFactory has no node for the row's card type.
     */
    public View createItemView(int position, View convertView,
                               ViewGroup parent) {
        AbsNode absNode = CardFactory.createNode(context,
                this.provider.getCardType(position));
        if (absNode == null) {
            CardFrameLog.LOG.w(TAG, "createItemView, node == null");
            return new View(context);
        }

        return createView(absNode, parent);
    }

    /**
     * Does the same wiring as onCreateViewHolder but returns a bare container, with no layout
     * params and no holder.
     */
    public View createView(AbsNode absNode, ViewGroup viewGroup) {
        ViewGroup container = absNode.createContainer(inflater, null);
        // Without a fragment lifecycle owner, no observer is registered, so the node's onDestroy
        // is never triggered.
        if (mFragmentVisible != null) {
            absNode.setLifecycleOwner(mFragmentVisible
                    .getFragmentLifecycleOwner());
        }
        if (absNode.createChildNode(container, viewGroup)) {

            absNode.setOnClickListener(cardEventListener);
            absNode.setRefreshListener(refreshListener);
            container.setTag(absNode);
            absNode.onCreate();
        } 
        return container;
    }

    /**
     * Skips styling when either the view or the rule is missing.
     */
    public void cssRender(View view, CSSRule rule) {
        if (view == null || rule == null) {
            return;
        }

        CSSView.wrap(view, rule).render();
    }

    @Override
    public boolean hasMore() {
        return provider != null && provider.isHasMore();
    }

    @Override
    protected boolean isFirstPage() {
        return provider.nextPageNum == 2;
    }

    /**
     * Returns a new node on each call.
     */
    public AbsNode getAbsNode(int cardType) {
        return CardFactory.createNode(context, cardType);
    }

    // Provide a reference to the UI component of the data item
    public static class CardViewHolder extends RecyclerView.ViewHolder implements
            IWindowAttachListener {
        AbsNode node;
        /**
         * The RecyclerView given at creation; it is reused as the group for every later setData on
         * this holder.
         */
        ViewGroup parent;
        View itemView;

        public CardViewHolder(@NonNull View view, AbsNode node,
                              ViewGroup parent) {
            super(view);
            this.node = node;
            this.itemView = view;
            this.parent = parent;
        }

        @Override
        public void onViewAttachedToWindow() {
            if (this.node != null) {
                this.node.onViewAttachedToWindow();
            }
        }

        @Override
        public void onViewDetachedFromWindow() {
            if (this.node != null) {
                this.node.onViewDetachedFromWindow();
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 final int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof CardViewHolder) {
            final CardViewHolder cardViewHolder = (CardViewHolder) holder;

            // Only added if a listener is set at bind time. The position is read when the click
            // happens, so it matches the current layout rather than the bind-time position.
            if (onItemClickListener != null) {
                cardViewHolder.itemView
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position2 = cardViewHolder
                                        .getLayoutPosition();
                                onItemClickListener.onItemClick(
                                        cardViewHolder.itemView, position2);
                            }
                        });
            }

            // Always set, and always consumes the long press, even when no long-click listener is
            // set.
            cardViewHolder.itemView
                    .setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (onItemLongClickListener != null) {
                                int position2 = cardViewHolder
                                        .getLayoutPosition();
                                onItemLongClickListener.onItemLongClick(
                                        cardViewHolder.itemView, position2);
                            }
                            return true;
                        }
                    });
            CardChunk cardChunk = this.provider.getCardChunk(position);

            if (cardChunk != null) {
                // The chunk gets the next page number and the first-row flag before node.setData,
                // which copies the flag into the beans.
                cardChunk.setNextPageNum(this.provider.nextPageNum);
                if (position == 0) {
                    cardChunk.setFirstCard(true);
                } else {
                    cardChunk.setFirstCard(false);
                }
                // 渲染ViewHolder样式
                cssRender(cardViewHolder.itemView, cardChunk.getCSSRule());
            }

            AbsNode node = cardViewHolder.node;

            // If there is no live lazy page, fragmentSelected keeps its last value, which starts
            // as true.
            if (lazyLoadedViewRef != null) {
                ILazyLoadedPage page = lazyLoadedViewRef.get();
                if (page != null && node != null) {
                    node.fragmentSelected = page.getVisibility() == View.VISIBLE;
                }
            }

            if (node != null) {
                // The node's position must be stored before binding so notifyUpdateCurrentPage can
                // find the chunk later. With a null chunk, setData is skipped and the node keeps
                // its old data.
                node.setPositionInAdapter(position);
                // 更新卡片数据
                if (cardChunk != null) {
                    node.setData(cardChunk, cardViewHolder.parent);
                }
                node.setPosition(position);
            }
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder
    (@NonNull ViewGroup parent, int viewType) {
        AbsNode node = getAbsNode(viewType);
        // The fallback holder is not a CardViewHolder, so onBindViewHolder skips it.
        if (node == null) {
            CardFrameLog.LOG.w(TAG, "onCreateViewHolder, node == null");
            return new RecyclerView.ViewHolder(new View(context)) {
            };
        }

        ViewGroup vg = node.createContainer(inflater, null);

        // Rows fill the list's width and wrap their content's height.
        vg.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        if (mFragmentVisible != null) {
            node.setLifecycleOwner(mFragmentVisible
                    .getFragmentLifecycleOwner());
        }

        // 根据viewType生成子Card
        if (node.createChildNode(vg, parent)) {
            node.setOnClickListener(cardEventListener);
            node.setRefreshListener(refreshListener);
            vg.setTag(node);
            node.onCreate();
        }

        // A holder is returned even when createChildNode failed; in that case the node has no
        // listeners and onCreate was not called.
        return new CardViewHolder(vg, node, parent);
    }

    public void setOnDataUpdateListener(CardDataProvider.OnDataListener listener) {
        this.onDataListener = listener;
    }

    @Override
    public void onDataUpdated() {
        if (onDataListener != null) {
            onDataListener.onDataUpdated();
        }

        // 数据发生更新
        setDataChanged(true);
        if (recyclerView != null) {
            // RecyclerView throws IllegalStateException when notified during a layout pass, so in
            // that case the notify is posted to the main thread. The posted call still catches
            // that exception.
            if (!recyclerView.isComputingLayout()) {
                notifyDataSetChanged();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            notifyDataSetChanged();
                        } catch (IllegalStateException e) {
                            CardFrameLog.LOG.e(TAG, "notifyDataSetChanged IllegalStateException!");
                        }
                    }
                });
            }
        }
    }

    public void setLazyLoadedPage(ILazyLoadedPage lazyLoadedPage) {
        lazyLoadedViewRef = new WeakReference<ILazyLoadedPage>(lazyLoadedPage);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    @Override
    public void notifyUpdateCurrentPage() {
        // A layout manager that is not a LinearLayoutManager throws on the cast; the catch then
        // falls back to a full onDataUpdated refresh.
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            try {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();

                int firstVisiblePosition = layoutManager
                        .findFirstVisibleItemPosition();

                int lastVisiblePosition = layoutManager
                        .findLastVisibleItemPosition();

                // 遍历层级下的所有节点，更新
                for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                    RecyclerView.ViewHolder viewHolder = recyclerView
                            .findViewHolderForAdapterPosition(i);
                    if (viewHolder instanceof CardViewHolder) {
                        CardViewHolder cVh = (CardViewHolder) viewHolder;
                        // The chunk is looked up by the position saved in the node at bind time,
                        // not by the loop index.
                        CardChunk cardChunk =
                                provider.getCardChunk(cVh.node.getPositionInAdapter());

                        cVh.node.setData(cardChunk, cVh.parent);
                    }
                }
            } catch (Exception e) {
                // Any failure during the in-place rebind falls back to a full refresh, then logs
                // the error.
                onDataUpdated();
                CardFrameLog.LOG.e(TAG, "notifyUpdateCurrentPage error: " + e.toString());
            }
        }
    }
}
