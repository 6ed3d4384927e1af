package com.huawei.fastapp.api.view.list;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Staggered layout of the list component (layoutType "stagger"): vertical, one column by
 * default. With paging on, the list it lays out moves by whole pages.
 */
public class FlexStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    private final RecyclerView recyclerView;

    public FlexStaggeredGridLayoutManager(RecyclerView recyclerView) {
        super(1, VERTICAL);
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
