/*
 * Recycler adapter for content-search cards that keeps its items in a copy-on-write list, can cap
 * how many are shown and can track exposure. Most changes mutate the list at once and post the
 * matching notify call to the UI thread through ThreadHelper; submitData and appendItems do both
 * steps on the UI thread from a copied snapshot. In exposure mode each bound holder gets an
 * ExposureEvent tag keyed from its item, which detach and recycle events report to the tracker;
 * otherwise content-card holders get an attach-state listener that asks the tracker for checks.
 */
package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchCardListener;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchCardView;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchContentAdapter extends RecyclerView.Adapter<SearchViewHolder> implements ServiceEventListener {
    private static final String TAG = "qs0";

    /**
     * With this mode, binding gives content-card holders the attach-state listener instead of
     * exposure tags.
     */
    public static final int MODE_NONE = 0;

    /**
     * 曝光模式
     */
    public static final int MODE_EXPOSURE = 1;

    /**
     * Zero or below means no cap; otherwise getItemCount shows at most one more than this value.
     */
    private int itemLimit = -1;

    private int exposureMode = MODE_NONE;

    private PerformanceTracker exposureTracker;

    /**
     * Copy-on-write, so iterating over the list does not throw ConcurrentModificationException
     * while items change.
     */
    private CopyOnWriteArrayList<ContentSearchBaseData> items = new CopyOnWriteArrayList<>();

    /**
     * Called when a card finishes loading, and only in exposure mode.
     */
    private ViewHolderCallback detachCallback;

    private ContentSearchCardListener contentListener;

    public void setExposureMode(int mode) {
        exposureMode = mode;
    }

    public void setExposureTracker(RecyclerExposureHelper exposureTracker) {
        this.exposureTracker = exposureTracker;
    }

    public void setDetachCallback(ViewHolderCallback callback) {
        detachCallback = callback;
    }

    public void setItemLimit(int itemLimit) {
        this.itemLimit = itemLimit;
    }

    public void setContentListener(@Nullable ContentSearchCardListener listener) {
        this.contentListener = listener;
    }

    @Override
    public int getItemCount() {
        int size = items.size();
        if (itemLimit <= 0) {
            return size;
        }
        // Example: with itemLimit 3, ten items show as 4 and two items show as 2.
        return size >= itemLimit + 1 ? itemLimit + 1 : size;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's content type code, which onCreateViewHolder hands to
        // SearchItemFactory to pick the view and holder.
        return items.get(position).getContentType().getCode();
    }

    /**
     * 全量刷新卡片
     *
     * @param newItems
     */
    public void submitData(@NonNull List<ContentSearchBaseData> newItems) {
        // Copying means later changes the caller makes to its own list do not reach the adapter.
        final List<ContentSearchBaseData> snapshot = new ArrayList<>(newItems);
        if (exposureTracker != null) {
            // Schedules an exposure pass with a 300 ms delay, labelled with the calling method.
            exposureTracker.postExposureDelayed("adapter.submitData", 300);
        }
        ThreadHelper.runOnUiThread(() -> {
            // Clear and add run on the UI thread, so layout never sees the list between them.
            items.clear();
            items.addAll(snapshot);
            notifyDataSetChanged();
        });
    }

    public void appendItems(@NonNull List<ContentSearchBaseData> newItems) {
        final List<ContentSearchBaseData> snapshot = new ArrayList<>(newItems);
        if (exposureTracker != null) {
            exposureTracker.postExposureDelayed("adapter.addData", 300);
        }
        ThreadHelper.runOnUiThread(() -> {
            // Shown count captured before adding. For example, 4 existing and 3 new items notify an
            // insertion at 4 with count 3 when no limit applies.
            int startIndex = getItemCount();
            items.addAll(snapshot);
            // With a cap the shown count can stay the same: with itemLimit 3 and 4 shown, adding 3
            // items leaves 4 shown, so nothing is notified.
            int insertedCount = getItemCount() - startIndex;
            if (insertedCount > 0) {
                notifyItemRangeInserted(startIndex, insertedCount);
            }
        });
    }

    public void removeItem(@NonNull ContentSearchBaseData item) {
        // The list changes at once on the calling thread, while the full refresh is posted to the
        // UI thread.
        items.remove(item);
        ThreadHelper.runOnUiThread(this::notifyDataSetChanged);
    }

    public void removeItems(@NonNull List<ContentSearchBaseData> deleteItems) {
        // A null or empty list returns before touching the items or posting a refresh.
        if (CollectionUtils.isNullOrEmpty(deleteItems)) {
            return;
        }
        items.removeAll(deleteItems);
        ThreadHelper.runOnUiThread(this::notifyDataSetChanged);
    }

    public void clearItems() {
        items.clear();
        ThreadHelper.runOnUiThread(this::notifyDataSetChanged);
    }

    public boolean hasHeaderCard() {
        if (items.isEmpty()) {
            return false;
        }
        ContentSearchBaseData first = items.get(0);
        // Only the first item is checked, so a TitleCard elsewhere in the list does not count.
        return first instanceof TitleCard;
    }

    public void showHeaderCard(@NonNull String title, @Nullable View.OnClickListener listener) {
        if (!items.isEmpty()) {
            ContentSearchBaseData first = items.get(0);
            if (first instanceof TitleCard) {
                TitleCard title2Card = (TitleCard) first;
                // Does nothing when the card already has display type 0, so repeated calls do not
                // refresh position 0; otherwise title, type and click listener are set together
                // before the change is posted.
                if (title2Card.getDisplayType() != 0) {
                    title2Card.setTitle(title);
                    title2Card.setDisplayType(0);
                    title2Card.setClickListener(listener);
                    ThreadHelper.runOnUiThread(() -> notifyItemChanged(0));
                }
            }
        }
    }

    public void hideHeaderCard() {
        if (!items.isEmpty()) {
            ContentSearchBaseData first = items.get(0);
            // Unlike showHeaderCard, this resets the title, sets display type 8 and posts a change
            // whenever the first item is a TitleCard.
            if (first instanceof TitleCard) {
                TitleCard card = (TitleCard) first;
                card.setTitle("");
                card.setDisplayType(8);
                ThreadHelper.runOnUiThread(() -> notifyItemChanged(0));
            }
        }
    }

    @Override
    public void onServiceAdded(PerformanceTracker service) {
        this.exposureTracker = service;
    }

    @Override
    public void onServiceRemoved(PerformanceTracker service) {
        // Clears the tracker whichever service is passed.
        this.exposureTracker = null;
    }

    @Override
    public String getServiceName(int position) {
        ContentSearchBaseData data = getItem(position);
        if (data instanceof ContentSearchCardData) {
            // Concatenating with an empty string turns a null extra info into the text "null"
            // rather than a null return.
            return "" + ((ContentSearchCardData) data).getExtraInfo();
        }
        return null;
    }

    private boolean isValidPosition(int position) {
        return (items != null) && position >= 0 && position < items.size();
    }

    public CopyOnWriteArrayList<ContentSearchBaseData> getItems() {
        return items;
    }

    /**
     * positon已判断合法性
     */
    public ContentSearchBaseData getItem(int position) {
        // Returns null instead of throwing for any position outside the list, such as -1 or the
        // list size.
        if(isValidPosition(position)) {
            return items.get(position);
        }
        return null;
    }

    private View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
            FastLogUtils.d(TAG,"onViewAttachedToWindow");
            if (exposureTracker != null) {
                Object tag = view.getTag();
                // Requests a check with zero delay only for views tagged with card data; other
                // views are ignored.
                if(tag instanceof ContentSearchCardData) {
                    exposureTracker.requestCheck("View.onViewAttachedToWindow", 0L);
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            if (exposureTracker != null) {
                Object tag = view.getTag();
                if (tag instanceof ContentSearchCardData) {
                    // Builds the id the same way getServiceName does, from the card's extra info.
                    String serviceId = "" + ((ContentSearchCardData) tag).getExtraInfo();
                    exposureTracker.onItemDetached(serviceId,"View.onViewDetachedFromWindow");
                }
            }
        }
    };


    private void reportExposure(@NonNull RecyclerView.ViewHolder holder,String action) {
        if (exposureTracker != null) {
            // The tag is the ExposureEvent stored by onBindViewHolder in exposure mode, so holders
            // bound outside that mode have nothing to report.
            Object exposure = holder.itemView.getTag(R.id.content_search_exposure_id);
            if (exposure instanceof ExposureEvent) {
                ExposureEvent event = (ExposureEvent) exposure;
                exposureTracker.onItemDetached(event.getKey(),action);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull SearchViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (exposureMode == MODE_EXPOSURE) {
            reportExposure(holder,"onViewDetachedFromWindow");
        }
    }

    @Override
    public void onViewRecycled(@NonNull SearchViewHolder holder) {
        // The holder is cleared before the superclass call and the exposure report, which reads
        // only the item view's tag.
        holder.clear();
        super.onViewRecycled(holder);
        if (exposureMode == MODE_EXPOSURE) {
            reportExposure(holder, "onViewRecycled");
        }
    }

    private void invokeDetachCallback(@NonNull SearchViewHolder holder) {
        // Fires only when exposure mode is on and a callback has been set.
        if (exposureMode == MODE_EXPOSURE && detachCallback != null) {
            detachCallback.onHolderEvent(holder);
        }
    }

    @Override
    @NonNull
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = SearchItemFactory.inflateItemView(parent, viewType);
        final SearchViewHolder holder = SearchItemFactory.createViewHolder(itemView, viewType);
        // The holder starts with the plain content listener; in exposure mode onBindViewHolder
        // replaces it with a wrapper.
        holder.setCallback(contentListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
        holder.bind(items, position);
        if (exposureMode == MODE_EXPOSURE) {
            ExposureEvent event = new ExposureEvent();
            // The key is built from the item at this position; getItem gives null for a position
            // outside the list.
            event.setKey(ExposureKeyUtils.buildKey(getItem(position)));
            holder.itemView.setTag(R.id.content_search_exposure_id,event);
            holder.bind(items, position);
            // The wrapper forwards all three events to contentListener when one is set, and on
            // load also fires the detach callback.
            holder.setCallback(new ContentSearchCardListener() {
                @Override
                public void onCardLoaded(@NonNull ContentSearchBaseData cardData, int position) {
                    if (contentListener != null) {
                        contentListener.onCardLoaded(cardData, position);
                    }
                    invokeDetachCallback(holder);
                }

                @Override
                public void onCardError(@NonNull ContentSearchBaseData cardData, int position,
                                        @NonNull ContentSearchCardView.ErrorCode code, @NonNull String msg) {
                    if (contentListener != null) {
                        contentListener.onCardError(cardData, position, code, msg);
                    }
                }

                @Override
                public void onCardScrolled(@NonNull ContentSearchBaseData cardData, int position,
                                           int first, int last) {
                    if (contentListener != null) {
                        contentListener.onCardScrolled(cardData, position, first, last);
                    }
                }
            });
        } else if (holder instanceof ContentSearchCardViewHolder) {
            ContentSearchCardViewHolder cardHolder = (ContentSearchCardViewHolder) holder;
            // Removing before adding means a holder bound again does not collect the same listener
            // twice.
            cardHolder.removeOnAttachStateChangeListener(attachListener);
            cardHolder.addOnAttachStateChangeListener(attachListener);
        }
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull SearchViewHolder holder) {
        // The holder releases its resources before the superclass decides whether the view may
        // still be recycled.
        holder.release();
        return super.onFailedToRecycleView(holder);
    }

    /**
     * Receives a holder whose card has finished loading, through invokeDetachCallback.
     */
    @FunctionalInterface
    public interface ViewHolderCallback {
        void onHolderEvent(RecyclerView.ViewHolder holder);
    }
}
