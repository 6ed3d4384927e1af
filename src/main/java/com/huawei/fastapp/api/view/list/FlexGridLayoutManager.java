package com.huawei.fastapp.api.view.list;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout of the list component (layoutType "grid"), one column by default. With paging on,
 * the list it lays out moves by whole pages.
 */
public class FlexGridLayoutManager extends GridLayoutManager {
    private final RecyclerView recyclerView;

    public FlexGridLayoutManager(Context context, RecyclerView recyclerView) {
        super(context, 1);
        this.recyclerView = recyclerView;
    }

    /**
     * Turns paging of the laid out list on or off.
     */
    public void setPagingEnabled(boolean enabled) {
        if (recyclerView instanceof FlexRecyclerView) {
            ((FlexRecyclerView) recyclerView).setScrollPage(enabled);
        }
    }
}
