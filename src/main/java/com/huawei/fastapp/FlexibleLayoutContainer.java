/*
 * Shows one card, built from the first data group of a FlexibleLayout, inside the ViewGroup given
 * at construction. bindData wraps the layout in a LayoutContext and takes group 0's cursor. When
 * that cursor has data, bindData creates a view holder through the factory CardTypeChecker picks
 * for the current item's type, then swaps that holder's view into the container. setListener and
 * refresh later rebind the held holder to a fresh cursor, or remove its view once the data is
 * gone; before the first bindData they do nothing.
 */
package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;

public class FlexibleLayoutContainer extends LayoutContainer {
    private com.huawei.flexiblelayout.LayoutContext layout;
    private com.huawei.flexiblelayout.adapter.ComponentViewHolder adapter;
    private final ViewGroup container;

    public FlexibleLayoutContainer(ViewGroup container) {
        this.container = container;
    }

    private com.huawei.flexiblelayout.adapter.ComponentViewHolder createAdapter(com.huawei.flexiblelayout.LayoutContext layout,
                                                                           com.huawei.flexiblelayout.data.DataGroup.Cursor cursor, ViewGroup container){
        com.huawei.flexiblelayout.adapter.ComponentViewHolder adapter
                = CardTypeChecker.findFactory(cursor.getCurrent().getType()).createAdapter(layout, cursor, container);
        return adapter;
    }

    /**
     * Returns null when the layout has no data or zero groups; only group 0 is consulted.
     */
    private com.huawei.flexiblelayout.data.DataGroup.Cursor findCursor(com.huawei.flexiblelayout.FlexibleLayout layout) {
        com.huawei.flexiblelayout.data.LayoutData data = layout.getData();
        int count = data == null ? 0 : data.getSize();
        if(count > 0){
            return data.getGroup(0).getCursor();
        }
        return null;
    }

    private void removeCurrentView() {
        // Clearing adapter means later rebinds do nothing until bindData creates a new holder.
        if(adapter != null){
            container.removeView(adapter.itemView);
            adapter = null;
        }
    }

    private void bindAdapter(com.huawei.flexiblelayout.data.DataGroup.Cursor cursor) {
        if(adapter != null){
            adapter.bind(cursor);
        }
    }

    @Override
    public void setListener(PositionedItem listener) {
        if(layout == null){
            return;
        }
        // Reads the cursor afresh from the layout captured by bindData; the listener argument is
        // not used.
        com.huawei.flexiblelayout.data.DataGroup.Cursor cursor = findCursor(layout.getFLayout());
        if(cursor != null &&  cursor.hasData()){
            bindAdapter(cursor);
        } else {
            removeCurrentView();
        }
    }

    @Override
    public void bindData(com.huawei.flexiblelayout.FlexibleLayout flexibleLayout) {
        layout = new com.huawei.flexiblelayout.LayoutContext(flexibleLayout, container.getContext());
        com.huawei.flexiblelayout.data.DataGroup.Cursor cursor = findCursor(flexibleLayout);
        if(cursor != null &&  cursor.hasData()) {
            // create first then remove, so a failed creation keeps the current view
            com.huawei.flexiblelayout.adapter.ComponentViewHolder tmp = createAdapter(this.layout, cursor, container);
            if(tmp != null){
                if(adapter != null){
                    // remove only when has adapter
                    container.removeView(adapter.itemView);
                }
                adapter = tmp;
                bindAdapter(cursor);
                // Added after any old view is removed, so at most one holder view from this class
                // sits in the container.
                container.addView(adapter.itemView);
            }
        } else {
            removeCurrentView();
        }
    }


    @Override
    public void refresh() {
        // Equivalent to calling setListener; the passed event object is not read there.
        setListener(new DefaultLayoutEvent());
    }

    @Override
    public Orientation getOrientation() {
        return Orientation.VERTICAL;
    }

    @Override
    public View getView() {
        return container;
    }
}
