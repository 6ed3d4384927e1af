/*
 * Base RecyclerView view holder for search result cards. Subclasses bind an item from the whole
 * data list by position, release or clear their views, and report through the listener set with
 * setCallback.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.app.search.content.ui.common.ContentSearchCardListener;

import java.util.List;

public abstract class SearchViewHolder extends RecyclerView.ViewHolder {
    protected ContentSearchCardListener callback;

    public SearchViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void setCallback(ContentSearchCardListener callback) {
        this.callback = callback;
    }

    public abstract void bind(@NonNull List<ContentSearchBaseData> data, int position);

    public abstract void release();

    public abstract void clear();

}
