// Stand-in for androidx.recyclerview.widget.StaggeredGridLayoutManager (androidx.recyclerview): lays the items
// into spanCount lanes, each item going to the shortest lane.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int GAP_HANDLING_NONE = 0;
    public static final int GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS = 2;

    private int mSpanCount;
    private int mOrientation;
    private boolean mReverseLayout;
    private int mGapStrategy = GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS;

    public StaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Properties properties = getProperties(context, attrs, defStyleAttr, defStyleRes);
        mOrientation = properties.orientation;
        mSpanCount = Math.max(1, properties.spanCount);
        mReverseLayout = properties.reverseLayout;
    }

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        mOrientation = orientation;
        mSpanCount = Math.max(1, spanCount);
    }

    public void setSpanCount(int spanCount) {
        mSpanCount = Math.max(1, spanCount);
        requestLayout();
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        requestLayout();
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setReverseLayout(boolean reverseLayout) {
        mReverseLayout = reverseLayout;
        requestLayout();
    }

    public boolean getReverseLayout() {
        return mReverseLayout;
    }

    public void setGapStrategy(int gapStrategy) {
        mGapStrategy = gapStrategy;
    }

    public int getGapStrategy() {
        return mGapStrategy;
    }

    public void invalidateSpanAssignments() {
        requestLayout();
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        if (mOrientation == HORIZONTAL) {
            return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams lp) {
        if (lp instanceof android.view.ViewGroup.MarginLayoutParams) {
            return new LayoutParams((android.view.ViewGroup.MarginLayoutParams) lp);
        }
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    int[] measureContent(int availWidth, int widthMode, int availHeight, int heightMode) {
        int cross = mOrientation == VERTICAL ? availWidth : availHeight;
        int total = layoutLanes(cross, false);
        return mOrientation == VERTICAL ? new int[] {widthMode == View.MeasureSpec.UNSPECIFIED ? 0 : availWidth, total}
                : new int[] {total, heightMode == View.MeasureSpec.UNSPECIFIED ? 0 : availHeight};
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int cross = mOrientation == VERTICAL ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        int total = layoutLanes(cross, true);
        int space = mOrientation == VERTICAL ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        int max = Math.max(0, total - space);
        if (mOrientation == VERTICAL) {
            mContentHeight = total;
            mScrollY = Math.min(mScrollY, max);
            offsetChildrenVertical(-mScrollY);
        } else {
            mContentWidth = total;
            mScrollX = Math.min(mScrollX, max);
            offsetChildrenHorizontal(-mScrollX);
        }
    }

    private int layoutLanes(int crossSpace, boolean layout) {
        int[] lanes = new int[mSpanCount];
        float laneSize = crossSpace / (float) mSpanCount;
        int lineStart = mOrientation == VERTICAL ? getPaddingTop() : getPaddingLeft();
        int crossStart = mOrientation == VERTICAL ? getPaddingLeft() : getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            mRecyclerView.getItemDecorInsetsForChild(child);
            int lane = 0;
            int laneStart;
            int span;
            if (lp.mFullSpan) {
                int m = 0;
                for (int l : lanes) {
                    m = Math.max(m, l);
                }
                laneStart = m;
                span = mSpanCount;
            } else {
                for (int l = 1; l < mSpanCount; l++) {
                    if (lanes[l] < lanes[lane]) {
                        lane = l;
                    }
                }
                laneStart = lanes[lane];
                span = 1;
            }
            lp.mSpanIndex = lane;
            int cellLen = Math.round(laneSize * span);
            android.graphics.Rect ins = lp.mDecorInsets;
            int len;
            if (mOrientation == VERTICAL) {
                int wSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, cellLen - ins.left - ins.right - lp.leftMargin
                        - lp.rightMargin), View.MeasureSpec.EXACTLY);
                child.measure(wSpec, getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, 0, lp.height, true));
                len = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            } else {
                int hSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, cellLen - ins.top - ins.bottom - lp.topMargin
                        - lp.bottomMargin), View.MeasureSpec.EXACTLY);
                child.measure(getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, 0, lp.width, true), hSpec);
                len = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            }
            if (layout) {
                int cs = crossStart + Math.round(laneSize * lane);
                int s = lineStart + laneStart;
                if (mOrientation == VERTICAL) {
                    layoutDecoratedWithMargins(child, cs, s, cs + cellLen, s + len);
                } else {
                    layoutDecoratedWithMargins(child, s, cs, s + len, cs + cellLen);
                }
            }
            if (lp.mFullSpan) {
                for (int l = 0; l < mSpanCount; l++) {
                    lanes[l] = laneStart + len;
                }
            } else {
                lanes[lane] = laneStart + len;
            }
        }
        int total = 0;
        for (int l : lanes) {
            total = Math.max(total, l);
        }
        return total;
    }

    private int[] findPositions(int[] into, boolean first, boolean completely) {
        if (into == null || into.length < mSpanCount) {
            into = new int[mSpanCount];
        }
        java.util.Arrays.fill(into, RecyclerView.NO_POSITION);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isViewPartiallyVisible(child, completely, true)) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int lane = Math.max(0, Math.min(mSpanCount - 1, lp.mSpanIndex));
            int pos = getPosition(child);
            if (into[lane] == RecyclerView.NO_POSITION || (first ? pos < into[lane] : pos > into[lane])) {
                into[lane] = pos;
            }
        }
        return into;
    }

    public int[] findFirstVisibleItemPositions(int[] into) {
        return findPositions(into, true, false);
    }

    public int[] findFirstCompletelyVisibleItemPositions(int[] into) {
        return findPositions(into, true, true);
    }

    public int[] findLastVisibleItemPositions(int[] into) {
        return findPositions(into, false, false);
    }

    public int[] findLastCompletelyVisibleItemPositions(int[] into) {
        return findPositions(into, false, true);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.mPendingScrollPosition = position;
        mRecyclerView.mPendingScrollOffset = offset;
        requestLayout();
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public static final int INVALID_SPAN_ID = -1;
        boolean mFullSpan;
        int mSpanIndex = INVALID_SPAN_ID;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(android.view.ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(RecyclerView.LayoutParams source) {
            super(source);
        }

        public void setFullSpan(boolean fullSpan) {
            mFullSpan = fullSpan;
        }

        public boolean isFullSpan() {
            return mFullSpan;
        }

        public final int getSpanIndex() {
            return mSpanIndex;
        }
    }
}
