/*
 * Makes the item view now at the shared placeholderIndex appear at a saved screen position and
 * then slide to its own layout position. MyAppsDragListener creates it with the dragged item's
 * screen coordinates and posts it on a Handler. When the animate flag is set, it first asks the
 * adapter to rebind that row. It does nothing when no holder is attached for the index.
 */
package com.huawei.fastapp.app.management.ui.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 将替换后的 ViewHolder 从拖拽位置动画移回其真实位置
 */
class FakeHolderRunnable implements Runnable {

    final float originY;

    final float originX;

    final int durationMs;

    final boolean animate;

    final MyAppsDragListener dragListener;

    FakeHolderRunnable(MyAppsDragListener listener, boolean animateFlag, float pX, float pY, int duration) {
        dragListener = listener;
        animate = animateFlag;
        originX = pX;
        originY = pY;
        durationMs = duration;
    }

    @Override
    public void run() {
        if (animate) {
            dragListener.activity.adapter.notifyItemChanged(
                    dragListener.placeholderIndex);
        }
        RecyclerView.ViewHolder fakeHolder = dragListener.activity.recyclerView2
                .findViewHolderForAdapterPosition(dragListener.placeholderIndex);
        if (fakeHolder == null) {
            return;
        }
        FastLogUtils.d("MineActivity", "fake holder ==" + fakeHolder.getAdapterPosition());
        int[] locationOnScreen = new int[2];
        fakeHolder.itemView.getLocationOnScreen(locationOnScreen);

        float x = (float) locationOnScreen[0];
        float y = (float) locationOnScreen[1];

        FastLogUtils.d("MineActivity", "set X = " + (originX - x) +
                "translationX =" +
                originX + "originX = " + x);
        // The translation moves the view back to the saved spot, and translationXBy and
        // translationYBy then cancel it. Example: saved (100, 500) and holder laid out at (300,
        // 800) gives a start translation of (-200, -300), which animates by (+200, +300) to zero
        // while alpha rises from 0.85 to 1.
        fakeHolder.itemView.setTranslationX(originX - x);
        fakeHolder.itemView.setTranslationY( originY - y);

        fakeHolder.itemView.setAlpha(0.85f);

        fakeHolder.itemView.animate().translationXBy(x - originX)
                .translationYBy( y - originY)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .alpha(1.0f)
                .setDuration(durationMs)
                .start();
    }
}
