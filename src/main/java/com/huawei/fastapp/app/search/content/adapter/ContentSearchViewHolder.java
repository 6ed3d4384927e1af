package com.huawei.fastapp.app.search.content.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.app.search.content.model.ContentSearchBaseData;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchItemListener;

import java.util.List;

/**
 * Base ViewHolder for search list view.
 */
public abstract class ContentSearchViewHolder extends RecyclerView.ViewHolder {

    /**
     * Status listener
     */
    protected ContentSearchItemListener listener;

    public ContentSearchViewHolder(@NonNull final View itemView) {
        super(itemView);
    }

    /**
     * Set status listener
     *
     * @param listener status listener
     */
    public void setListener(ContentSearchItemListener listener) {
        // May be null. Subclasses check it before notifying.
        this.listener = listener;
    }

    /**
     * Show the data.
     *
     * @param results Result data of the list.
     * @param listPosition Item position of the list.
     */
    public abstract void bind(@NonNull List<ContentSearchBaseData> results, int listPosition);

    /**
     * View is attached to window.
     */
    public abstract void onAttached();

    /**
     * View is detached from window.
     */
    public abstract void onDetached();
}
