/*
 * Supplies a RecyclerView with header views only, since the item count equals the header count.
 * Each header is keyed by HEADER_ID_BASE plus its insertion index. Position p maps to view type
 * HEADER_ID_BASE + p, and onCreateViewHolder uses that type to fetch the matching view.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class FindMineAdapter extends BaseRecyclerAdapter<Void, RecyclerView.ViewHolder> {
    private static final String TAG = "FindMineAdapter";

    private SparseArray<View> headerViews = new SparseArray<>();

    public static final int HEADER_ID_BASE = 100000;

    public FindMineAdapter(Context context) {
        super(context);
    }

    public void addHeader(View view) {
        if (view == null) {
            return;
        }
        // Keys run 100000, 100001, and so on, in the order headers are added. For example,
        // position 1 maps to type 100001, which is the second header added.
        int key = HEADER_ID_BASE + headerViews.size();
        headerViews.put(key, view);
    }

    @Override
    public int getHeaderCount() {
        return headerViews.size();
    }

    @Override
    public int getItemCount() {
        return getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position + HEADER_ID_BASE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each view type maps to one stored View, so each header view instance is wrapped by a
        // holder.
        return new HeaderViewHolder(headerViews.get(viewType));
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
