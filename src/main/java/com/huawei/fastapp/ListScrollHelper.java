/*
 * Scrolls a pull-up list so that a chosen row ends up fully visible. Both public entry points
 * clear the list's stop flag and, after 400 ms, call ensureItemVisible with one retry allowed.
 * That method compares screen positions and smooth-scrolls by the bottom overflow over 300 ms.
 * When the row's top sits at or above the list's top, it tries once more after another 400 ms.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.view.View;

import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;

public class ListScrollHelper {
    private static final int DELAY_MILLIS = 400;
    private static final int SCROLL_DURATION = 300;
    private PullUpListView listView;

    public ListScrollHelper(PullUpListView listView) {
        this.listView = listView;
    }

    private void ensureItemVisible(final int position, final boolean seconded) {
        if (listView == null || listView.isStopCalculateForScroll()) {
            return;
        }
        // Child indexes are relative to the first visible row, so an off-screen position yields
        // null and nothing happens.
        View selectedView = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (selectedView == null) {
            return;
        }
        int[] viewLocation = new int[2];
        selectedView.getLocationOnScreen(viewLocation);
        int[] listViewLocation = new int[2];
        listView.getLocationOnScreen(listViewLocation);

        int listViewBottom = listViewLocation[1] + listView.getMeasuredHeight();
        int viewBottom = viewLocation[1] + selectedView.getMeasuredHeight();
        // Example: a list with top 100 and height 800 has its bottom at 900. A row with top 860
        // and height 80 has its bottom at 940, so the list scrolls 40 px.
        if (viewBottom > listViewBottom) {
            int scrollSize = viewBottom - listViewBottom;
            listView.smoothScrollBy(0, scrollSize, null, SCROLL_DURATION);
        } else if (seconded && viewLocation[1] <= listViewLocation[1]) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Passing false here allows at most one retry.
                    ensureItemVisible(position, false);
                }
            }, DELAY_MILLIS);
        }
    }

    public void scrollToItem(final int position) {
        if (listView != null) {
            listView.setStopCalculateForScroll(false);
        }
        // The no-argument Handler binds to the calling thread's Looper, so these methods must run
        // on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ensureItemVisible(position, true);
            }
        }, DELAY_MILLIS);
    }

    public void scrollToCurrentItem() {
        final int position = SelectionCache.getInstance().getSelectedSecondValue();
        if (listView != null) {
            listView.setStopCalculateForScroll(false);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ensureItemVisible(position, true);
            }
        }, DELAY_MILLIS);
    }
}
