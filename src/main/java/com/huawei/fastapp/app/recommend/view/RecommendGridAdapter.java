/*
 * Shows a list of recommended app entries as clickable cells, each with a subtitle and a remotely
 * loaded image. The list comes from setItems, which swaps in a new list and redraws everything.
 * Each cell is a list_operation_item layout; its three child views are looked up once when the
 * holder is created. When an image fails to load, the cell falls back to a local background. A tap
 * on a cell passes that cell's item to the ItemClickListener given to the constructor.
 */
package com.huawei.fastapp.app.recommend.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.RecommendRpkInfo;
import com.huawei.fastapp.R;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for list recyclerview
 */
public class RecommendGridAdapter extends RecyclerView.Adapter<RecommendGridAdapter.ItemViewHolder> {

    private static final String TAG = "GridRecyclerViewAdapter";

    private final Context context;

    /**
     * Starts empty so getItemCount and binding work before setItems is called. setItems replaces
     * this reference with the caller's list instead of copying it, so changes the caller later
     * makes to that list show up after the next notify.
     */
    private List<RecommendRpkInfo> items = new ArrayList<>();

    private final ItemClickListener listener;

    /**
     * Listener for item clicks.
     */
    public interface ItemClickListener {

        /**
         * Called when an item is clicked
         *
         * @param itemData item data
         */
        void onItemClick(RecommendRpkInfo itemData);

    }

    /**
     * RecommendGridAdapter constructor
     *
     * @param context  context
     *
     * @param listener click listener
     */
    public RecommendGridAdapter(Context context, final ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Generate items count for RecommendGridAdapter.
     *
     * @return items count size
     */
    @Override
    public int getItemCount() {
        // setItems may store null, and a null list counts as zero items.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final RecommendRpkInfo item = items.get(position);
        holder.title.setText(item.getSubtitle());
        holder.image.setImageUrl(item.getUrl());
        // The failure callback is set again on every bind, so a recycled holder only reacts to its
        // current image. On failure the image is replaced with a fixed local background so the
        // cell is not left blank.
        holder.image.setOnFailure((id, throwable) -> {
            FastLogUtils.i(TAG, "jdoe id: , throwable: " + throwable.toString());
            holder.image.setImageResource(R.drawable.recommend_list_item_normal_bg);
        });
        // The lambda captures this bind's item, so a recycled holder opens the item it currently
        // shows, not an earlier one.
        holder.container.setOnClickListener(v -> listener.onItemClick(item));
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself; the parent is still
        // passed so the item root gets its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.list_operation_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * set items
     *
     * @param items items
     */
    public void setItems(List<RecommendRpkInfo> items) {
        this.items = items;
        // The whole list may have changed, so every visible cell is rebound.
        notifyDataSetChanged();
    }

    /**
     * Item holder view of recyclerview.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout container;

        private final RecommendImage image;

        private final TextView title;

        public ItemViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.ll_item_operation);
            image = view.findViewById(R.id.iv_item_operation);
            title = view.findViewById(R.id.tv_item_operation);
        }

    }
}
