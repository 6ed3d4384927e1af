/*
 * Two paths can fire onLoadMore. The first is onScrolled on a downward scroll, which checks how
 * near the visible items are to the end. The second is onInterceptTouchEvent on an upward finger
 * move near the bottom of the content. Both share isLoading, which is set just before each call so
 * one request fires once, and only enableLoadMore clears it. The constructor reads the default
 * display height for the swipe test.
 */
package com.huawei.fastapp.app.search.content.ui.common;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * This class is used to judge if the currently scrolled screen has reached the end of the list.
 * If so, call {@link OnLoadMoreListener#onLoadMore()} to load data from the next page.
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener implements RecyclerView.OnItemTouchListener {
    /**
     * Minimum upward finger travel, in pixels since ACTION_DOWN, before a move counts as a swipe.
     */
    private static final float SWIPE_RATIO = 0.5f;

    /**
     * Items before the end at which loading starts. A larger value loads earlier, and the value is
     * not range checked.
     */
    private int preloadThreshold = 1;
    /**
     * True while a load is pending or loading is disabled; it blocks both triggers.
     */
    private volatile boolean isLoading = false;

    private OnLoadMoreListener loadMoreListener;

    /**
     * Fallback used when the display can't be read or reports a non-positive height.
     */
    private int screenHeight = 1080;
    // swipe action
    private float touchDownY;
    private float touchY;

    public LoadMoreScrollListener(@NonNull Context context, @NonNull OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
        Display display = getDisplay(context);
        Point point = new Point(-1, -1);
        if (display != null) {
            display.getSize(point);
        }
        if (point.y > 0) {
            screenHeight = point.y;
        }
    }

    @Nullable
    private static Display getDisplay(@NonNull Context context) {
        Object obj = context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (obj instanceof WindowManager) {
            return ((WindowManager) obj).getDefaultDisplay();
        }
        return null;
    }

    // only called when scrolling down, so no need to check the direction here
    private void checkLoadMore(@Nullable RecyclerView.LayoutManager layoutManager) {
        if (layoutManager == null) {
            return;
        }

        // With 5 attached children, first visible position 15 and threshold 1, 5 + 15 + 1 = 21
        // reaches a total of 21 items, so loading starts.
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = 0;
        if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else {
            // Only LinearLayoutManager and its subclasses can report the first visible position;
            // any other manager makes this scroll callback throw.
            throw new IllegalArgumentException("Unsupported LayoutManager");
        }
        // check if reached the bottom
        if (!isLoading && visibleItemCount + firstVisibleItem + preloadThreshold >= totalItemCount) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
    }

    public void enableLoadMore() {
        isLoading = false;
    }

    public void disableLoadMore() {
        isLoading = true;
    }

    public void setPreloadThreshold(int threshold) {
        preloadThreshold = threshold;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                touchY = ev.getY();
                if (isLoading) {
                    break;
                }
                final int h = recyclerView.computeVerticalScrollRange();
                // For example, with a screen height of 2000, a scroll range of 2500 and a finger y
                // of 600 after moving up, 2600 > 2500 and loading starts.
                if (touchDownY - touchY > SWIPE_RATIO && (touchY + screenHeight > h)) {
                    isLoading = true;
                    loadMoreListener.onLoadMore();
                }
                break;
            default:
                break;
        }
        // Always false, so touches are only observed and never taken from the list or its
        // children.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only a positive dy, content moving toward the end, is checked.
        if (dy > 0) {
            checkLoadMore(recyclerView.getLayoutManager());
        }
    }

    @FunctionalInterface
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
