package com.huawei.fastapp.app.management.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Supports drag-to-reorder only. A long press starts the drag, and swiping is turned off because
 * the swipe flags are 0.
 */
public class ItemTouchMoveCallback extends ItemTouchHelper.Callback {
    private OnItemMoveListener callback;

    public ItemTouchMoveCallback(@NonNull OnItemMoveListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // A move between different view types is refused, and the listener is not told, so items
        // stay in their own section.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        callback.onItemMove(recyclerView, viewHolder, target);
        return true;
    }

    /**
     * Left empty because the swipe flags are 0, so ItemTouchHelper never reports a swipe.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // All four directions are allowed, so dragging works in both vertical and horizontal
        // layouts.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    public interface OnItemMoveListener {
        /**
         * Called when a dragged item is moved over a target of the same view type.
         *
         * @param recyclerView The RecyclerView to which ItemTouchHelper is attached to.
         * @param dragged The ViewHolder of the dragged item.
         * @param target  The ViewHolder of the drop target.
         */
        void onItemMove(RecyclerView recyclerView, RecyclerView.ViewHolder dragged, RecyclerView.ViewHolder target);
    }
}
