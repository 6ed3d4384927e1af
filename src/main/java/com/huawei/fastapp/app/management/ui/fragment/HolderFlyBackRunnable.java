/*
 * Animates the list item at the listener's index from the dragged item's screen position back to
 * its own place. The index is read when run, so it reflects the latest slot, and the item is
 * rebound first when notifyChanged is set. If no holder is laid out at that position, nothing
 * happens.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.utils.LogUtils;

class HolderFlyBackRunnable implements Runnable {
    final AppSortDragListener listener;
    final boolean notifyChanged;
    final float startX;
    final float startY;
    final int duration;

    HolderFlyBackRunnable(AppSortDragListener listener, boolean notifyChanged, float startX, float startY, int duration) {
        this.listener = listener;
        this.notifyChanged = notifyChanged;
        this.startX = startX;
        this.startY = startY;
        this.duration = duration;
    }

    @Override
    public void run() {
        if (notifyChanged) {
            // Rebinding happens before the lookup, so the holder found shows the updated item.
            listener.fragment.adapter.notifyItemChanged(listener.index);
        }
        RecyclerView.ViewHolder fakeHolder =
            listener.fragment.recyclerView.findViewHolderForAdapterPosition(listener.index);
        if (fakeHolder == null) {
            return;
        }
        LogUtils.d("FragMine", "fake holder ==" + fakeHolder.getAdapterPosition());
        int[] location = new int[2];
        fakeHolder.itemView.getLocationOnScreen(location);
        float translationX = location[0];
        float translationY = location[1];
        LogUtils.d("FragMine",
            "set X = " + (startX - translationX) + "translationX =" + startX + "originX = " + translationX);
        // reset position
        fakeHolder.itemView.setTranslationX(startX - translationX);
        fakeHolder.itemView.setTranslationY(startY - translationY);
        fakeHolder.itemView.setAlpha(0.85f);
        // Starting at (100, 500) with the holder at (100, 800), translationY starts at -300 and
        // moves by 300 back to 0 while scale and alpha return to 1 over duration ms.
        fakeHolder.itemView.animate().translationXBy(translationX - startX).translationYBy(translationY - startY)
            .scaleX(1f).scaleY(1f).alpha(1.0f).setDuration(duration).start();
    }
}
