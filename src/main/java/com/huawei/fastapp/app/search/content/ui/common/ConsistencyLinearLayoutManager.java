/*
 * LinearLayoutManager that catches an IndexOutOfBoundsException thrown while laying out children,
 * logs it and does not rethrow, so a list that is out of sync with its data does not crash the
 * layout pass. It also turns off predictive item animations. Two nested variants share this
 * behavior. One keeps the normal scroll rules, and the other reports that it cannot scroll in
 * either direction.
 */
package com.huawei.fastapp.app.search.content.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.utils.FastLogUtils;

public class ConsistencyLinearLayoutManager extends LinearLayoutManager {

    public ConsistencyLinearLayoutManager(Context context) {
        super(context);
    }

    public ConsistencyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ConsistencyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught here; other exceptions still propagate. A
        // caught failure ends this layout pass after logging its message.
        try{
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            FastLogUtils.w("ConsistencyLinearLayoutManager onLayoutChildren exception: ", e.getMessage());
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Without predictive animations RecyclerView skips the pre-layout pass that animates items
        // moving in from off-screen.
        return false;
    }

    /**
     * Both overrides only delegate, so scrolling follows the orientation as in the parent class.
     */
    public static class EnableScrollLinearLayoutManager extends ConsistencyLinearLayoutManager {
        public EnableScrollLinearLayoutManager(Context context) {
            super(context);
        }

        public EnableScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public EnableScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public boolean canScrollHorizontally() {
            // True only when the orientation is horizontal; canScrollVertically is the vertical
            // counterpart.
            return super.canScrollHorizontally();
        }

        @Override
        public boolean canScrollVertically() {
            return super.canScrollVertically();
        }
    }

    /**
     * With both directions refusing to scroll, RecyclerView ignores drags and flings but still
     * lays out items, which suits a list nested in another scrolling parent.
     */
    public static class DisableScrollLinearLayoutManager extends ConsistencyLinearLayoutManager {
        public DisableScrollLinearLayoutManager(Context context) {
            super(context);
        }

        public DisableScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public DisableScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public boolean canScrollHorizontally() {
            return false;
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }
}
