/*
 * Shows content search results in a RecyclerView, keeping them in a copy-on-write list that
 * callers can change from any thread; each change posts the adapter notification to the UI thread
 * through UiThreadHelper. A RecyclerExposureTracker, set by registerItem or setExposureTracker, is
 * sent exposure and unexposure events, and exposureMode picks how. In the default mode, a shared
 * attach-state listener on card holders reports them. In mode VIEW_TYPE_FOOTER, a keyed
 * ExposureRecord tag written at bind is reported on detach and recycle, and state changes are
 * passed on to holderCallback. A TitleItem at index 0 acts as a header that can be switched
 * between a button and a hidden state.
 */
package com.huawei.fastapp.app.search.content.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.util.UiThreadHelper;
import com.huawei.fastapp.app.exposure.CardExposureTracker;
import com.huawei.fastapp.app.exposure.ExposureManager;
import com.huawei.fastapp.app.exposure.RecyclerExposureTracker;
import com.huawei.fastapp.app.util.ViewUtils;
import com.huawei.fastapp.app.management.bean.ExposureRecord;
import com.huawei.fastapp.app.search.content.model.ContentSearchBaseData;
import com.huawei.fastapp.app.search.content.model.ContentSearchCardData;
import com.huawei.fastapp.app.search.content.model.TitleItem;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchCardView;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchItemListener;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchResultAdapter extends RecyclerView.Adapter<ContentSearchViewHolder> implements ExposureManager {
    private static final String TAG = SearchResultAdapter.class.getSimpleName();

    public static final int VIEW_TYPE_CONTENT = 0;

    public static final int VIEW_TYPE_FOOTER = 1;

    private ViewHolderCallback holderCallback;

    private ContentSearchItemListener itemListener;

    private RecyclerExposureTracker exposureCallback;

    private CopyOnWriteArrayList<ContentSearchBaseData> items;

    /**
     * Zero or below (the default is -1) means no cap; otherwise getItemCount shows at most
     * maxItemCount + 1 items.
     */
    private int maxItemCount = -1;

    /**
     * Compared only against VIEW_TYPE_FOOTER; any other value, including the default 0, selects
     * the attach-listener path in onBindViewHolder.
     */
    private int exposureMode = VIEW_TYPE_CONTENT;

    /**
     * One instance is shared by every card holder, and it reads the view's plain tag, not the
     * keyed exposure tag that the footer mode uses.
     */
    private View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
            FastAppLog.debug(TAG, "onViewAttachedToWindow");
            // Only views whose tag is card data trigger an exposure pass, so header or footer
            // views attaching do not.
            if (exposureCallback != null && view.getTag() instanceof ContentSearchCardData) {
                exposureCallback.postExposure("View.onViewAttachedToWindow");
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (exposureCallback != null) {
                Object tag = v.getTag();
                if (tag instanceof ContentSearchCardData) {
                    // The unexposure id is the card detail id as a string, the same form that
                    // getIdAt returns.
                    String detailId = String.valueOf(((ContentSearchCardData) tag).getCardDetailId());
                    exposureCallback.reportUnexposure(detailId, "View.onViewDetachedFromWindow");
                }
            }
        }
    };

    public SearchResultAdapter() {
        items = new CopyOnWriteArrayList<>();
    }

    /**
     * Set the maximum number of items
     *
     * @param maxItemCount the maximum number of items
     */
    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
    }

    /**
     * Get the specified index item.
     *
     * @param pos position index
     * @return the specific data of position, returns null if not exists
     */
    public ContentSearchBaseData getItem(int pos) {
        if (isValidPosition(pos)) {
            return items.get(pos);
        }
        return null;
    }

    private boolean isValidPosition(int pos) {
        // Lets getItem and getIdAt return null for negative or past-the-end positions instead of
        // throwing.
        return items != null && pos >= 0 && pos < items.size();
    }

    @Override
    public int getItemCount() {
        int itemSize = items.size();
        // Example: with a cap of 10, 15 items give 11 and 7 items give 7; with no cap, the count
        // is the list size.
        return maxItemCount <= 0 ? itemSize :
            itemSize >= maxItemCount + 1 ? maxItemCount + 1 : itemSize;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's view type code is what onCreateViewHolder passes to
        // ContentSearchViewHolderFactory, so each code must map to a holder there.
        return items.get(position).getViewType().getCode();
    }

    @Override
    public void unregisterItem(RecyclerExposureTracker callback) {
        // Clears whatever tracker is set, whichever tracker is passed in.
        exposureCallback = null;
    }

    /**
     * Update Content Data
     *
     * @param items data list
     */
    public void replaceData(@NonNull List<ContentSearchBaseData> items) {
        // The list changes at once on the calling thread, while the notification runs later on the
        // UI thread.
        this.items.clear();
        this.items.addAll(items);
        if (exposureCallback != null) {
            // The delayed pass lets the new items be laid out before visibility is measured.
            exposureCallback.postExposureDelayed("adapter.submitData", 300L);
        }
        UiThreadHelper.post(this::notifyDataSetChanged);
    }

    @NonNull
    @Override
    public ContentSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView =
            ContentSearchViewHolderFactory.createItemView(parent, viewType);
        ContentSearchViewHolder holder = ContentSearchViewHolderFactory.createViewHolder(
            itemView, viewType);
        // In footer mode, onBindViewHolder replaces this listener with a wrapper that also
        // forwards state changes to holderCallback.
        holder.setListener(itemListener);
        return holder;
    }

    public void setItemListener(@Nullable ContentSearchItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Remove Content Data
     *
     * @param items data list
     */
    public void removeData(@NonNull List<ContentSearchBaseData> items) {
        // An empty list returns early, so no refresh is posted.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        // Removal matches by equals and drops every matching element.
        this.items.removeAll(items);
        UiThreadHelper.post(this::notifyDataSetChanged);
    }

    /**
     * Append data on adapter
     *
     * @param items data list
     */
    public void appendData(@NonNull List<ContentSearchBaseData> items) {
        // Shown counts taken around addAll, so the range respects the item cap. With 5 items, no
        // cap and 3 appended, this notifies (5, 3).
        int oldAllSize = getItemCount();
        this.items.addAll(items);
        // With a cap of 10 and 8 items, appending 5 gives 13 items but a count of 11, so 3 are
        // notified as inserted.
        int insertedCount = getItemCount() - oldAllSize;
        if (exposureCallback != null) {
            exposureCallback.postExposureDelayed("adapter.addData", 300L);
        }
        // The positions are fixed before posting, so later list changes do not shift the range
        // this notification uses.
        UiThreadHelper.post(() -> this.notifyItemRangeInserted(oldAllSize, insertedCount));
    }

    /**
     * Hide header card
     */
    public void hideHeaderCard() {
        if (!items.isEmpty()) {
            ContentSearchBaseData firstItem = items.get(0);
            if (firstItem instanceof TitleItem) {
                TitleItem titleItem = (TitleItem) firstItem;
                // The non-zero maxLines reopens the check in showHeaderButton, so the button can
                // be shown again later.
                titleItem.setText("");
                titleItem.setMaxLines(8);
                postNotifyDataSetChanged();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ContentSearchViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Uses the id stored at bind, so it still reports correctly if the holder's data has since
        // changed.
        if (exposureMode == VIEW_TYPE_FOOTER) {
            reportExposure(holder, "onViewDetachedFromWindow");
        }
    }

    /**
     * check header card
     *
     * @return boolean Return true if the first item is a title item
     */
    public boolean hasHeaderCard() {
        if (!items.isEmpty()) {
            ContentSearchBaseData it = items.get(0);
            return it instanceof TitleItem;
        }
        return false;
    }

    /**
     * Set this before items bind, since onBindViewHolder picks the listener and tag setup from it.
     */
    public void setExposureMode(int exposureMode) {
        this.exposureMode = exposureMode;
    }


    @Override
    public void registerItem(RecyclerExposureTracker callback) {
        // Shares the field with setExposureTracker; the last call wins.
        exposureCallback = callback;
    }

    /**
     * Gives the live list, not a copy, so outside changes skip the posted notifications.
     */
    public CopyOnWriteArrayList<ContentSearchBaseData> getItems() {
        return items;
    }

    @Override
    public void onViewRecycled(@NonNull ContentSearchViewHolder holder) {
        // The holder is told it is detached before the base class handles recycling.
        holder.onDetached();
        super.onViewRecycled(holder);
        if (exposureMode == VIEW_TYPE_FOOTER) {
            reportExposure(holder, "onViewRecycled");
        }
    }

    @Override
    public String getIdAt(int position) {
        // Returns null for non-card items and for out-of-range positions, which the tracker may
        // get after removals.
        final ContentSearchBaseData item = getItem(position);
        if (item instanceof ContentSearchCardData) {
            return String.valueOf(((ContentSearchCardData) item).getCardDetailId());
        }
        return null;
    }

    /**
     * Remove a content data item from adapter
     *
     * @param item the content data to remove
     */
    public void removeItem(@NonNull ContentSearchBaseData item) {
        items.remove(item);
        UiThreadHelper.post(this::notifyDataSetChanged);
    }

    /**
     * Clear all items
     */
    public void clearItems() {
        items.clear();
        UiThreadHelper.post(this::notifyDataSetChanged);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentSearchViewHolder holder, int position) {
        // Binding gets the whole list plus the position, not only the item.
        holder.bind(this.items, position);
        if (exposureMode == VIEW_TYPE_FOOTER) {
            // The record is stored under a keyed tag so it does not collide with the plain tag
            // that the attach listener reads.
            ExposureRecord exposureBean = new ExposureRecord();
            exposureBean.setId(ViewUtils.getExposureId(getItem(position)));
            holder.itemView.setTag(R.id.content_search_exposure_id, exposureBean);

            holder.bind(this.items, position);
            // Replaces the listener from onCreateViewHolder; the outer itemListener is looked up
            // on each call, so a later setItemListener takes effect.
            holder.setListener(new ContentSearchItemListener() {
                @Override
                public void onStateChanged(@NonNull ContentSearchBaseData data, int state) {
                    if (SearchResultAdapter.this.itemListener != null) {
                        SearchResultAdapter.this.itemListener.onStateChanged(data, state);
                    }
                    // Runs even when itemListener is null, so holderCallback still hears about
                    // state changes.
                    notifyHolderClick(holder);
                }

                @Override
                public void onLoadFailed(@NonNull ContentSearchBaseData data, int position,
                    @NonNull ContentSearchCardView.ErrorCode errorCode, @NonNull String message) {
                    if (SearchResultAdapter.this.itemListener != null) {
                        SearchResultAdapter.this.itemListener
                            .onLoadFailed(data, position, errorCode, message);
                    }
                }

                @Override
                public void onRangeChanged(@NonNull ContentSearchBaseData data, int start, int end,
                    int total) {
                    if (SearchResultAdapter.this.itemListener != null) {
                        SearchResultAdapter.this.itemListener
                            .onRangeChanged(data, start, end, total);
                    }
                }
            });
        } else if (holder instanceof ContentSearchCardViewHolder) {
            ((ContentSearchCardViewHolder) holder).removeAttachStateListener(attachStateListener);
            ((ContentSearchCardViewHolder) holder).addAttachStateListener(attachStateListener);
        }
    }

    /**
     * Reports exposure cancellation (reset) to a card
     *
     * @param holder content search item view holder.
     * @param caller trigger location.
     */
    private void reportExposure(@NonNull RecyclerView.ViewHolder holder, String caller) {
        if (exposureCallback != null) {
            Object obj = holder.itemView.getTag(R.id.content_search_exposure_id);
            // Holders bound outside footer mode have no record and report nothing.
            if (obj instanceof ExposureRecord) {
                ExposureRecord exposureBean = (ExposureRecord) obj;
                exposureCallback.reportUnexposure(exposureBean.getId(), caller);
            }
        }
    }

    private void notifyHolderClick(@NonNull ContentSearchViewHolder holder) {
        if (exposureMode == VIEW_TYPE_FOOTER && holderCallback != null) {
            holderCallback.onHolderClick(holder);
        }
    }

    /**
     * Show header button
     *
     * @param text header button text
     * @param listener click listener
     */
    public void showHeaderButton(@NonNull String text, @Nullable View.OnClickListener listener) {
        if (!items.isEmpty()) {
            ContentSearchBaseData firstItem = items.get(0);
            // A maxLines of 0 marks the button as already shown, so repeated calls do nothing
            // until hideHeaderCard resets it.
            if (firstItem instanceof TitleItem && ((TitleItem) firstItem).getMaxLines() != 0) {
                TitleItem titleItem = (TitleItem) firstItem;
                titleItem.setText(text);
                titleItem.setMaxLines(0);
                titleItem.setClickListener(listener);
                postNotifyDataSetChanged();
            }
        }
    }

    // Posts a full data refresh to the UI thread.
    private void postNotifyDataSetChanged() {
        UiThreadHelper.post(this::notifyDataSetChanged);
    }

    /**
     * set visible exposure tracker.
     *
     * @param cardExposureTracker exposure callback
     */
    public void setExposureTracker(CardExposureTracker cardExposureTracker) {
        this.exposureCallback = cardExposureTracker;
    }

    public void setHolderCallback(ViewHolderCallback callback) {
        holderCallback = callback;
    }

    @FunctionalInterface
    public interface ViewHolderCallback {
        void onHolderClick(RecyclerView.ViewHolder holder);
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull ContentSearchViewHolder holder) {
        holder.onDetached();
        // onDetached runs first; the base class result decides whether the view is still recycled.
        return super.onFailedToRecycleView(holder);
    }
}
