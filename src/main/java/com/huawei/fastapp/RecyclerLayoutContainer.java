package com.huawei.fastapp;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.flexiblelayout.FlexibleLayout;
import com.huawei.flexiblelayout.LayoutContext;
import com.huawei.flexiblelayout.adapter.ViewAdapter;

/**
 * Shows a FlexibleLayout in a RecyclerView: one item a node of the layout's data, through the
 * given adapter (a new ViewAdapter when none is given), in a vertical list unless the view already
 * has a layout manager.
 */
public class RecyclerLayoutContainer extends LayoutContainer {
    private final RecyclerView recyclerView;
    private final ViewAdapter adapter;

    public RecyclerLayoutContainer(RecyclerView recyclerView, ViewAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter != null ? adapter : new ViewAdapter();
    }

    @Override
    public View getView() {
        return recyclerView;
    }

    @Override
    public void bindData(FlexibleLayout layout) {
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
        adapter.setData(new LayoutContext(layout, recyclerView.getContext()), layout.getData());
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public Orientation getOrientation() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager
            && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
            return Orientation.HORIZONTAL;
        }
        return Orientation.VERTICAL;
    }

    /**
     * Shows the item again whose data changed.
     *
     * @param item the changed item
     */
    @Override
    public void setListener(PositionedItem item) {
        adapter.notifyItemChanged(item.getPosition());
    }
}
