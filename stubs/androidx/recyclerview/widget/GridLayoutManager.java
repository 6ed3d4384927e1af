// Stand-in for androidx.recyclerview.widget.GridLayoutManager (androidx.recyclerview): lays the items out in rows
// (or columns) of spanCount cells, each item taking the spans its SpanSizeLookup gives.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

public class GridLayoutManager extends LinearLayoutManager {
    public static final int DEFAULT_SPAN_COUNT = -1;

    int mSpanCount = DEFAULT_SPAN_COUNT;
    SpanSizeLookup mSpanSizeLookup = new DefaultSpanSizeLookup();

    public GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setSpanCount(getProperties(context, attrs, defStyleAttr, defStyleRes).spanCount);
    }

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        setSpanCount(spanCount);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setSpanCount(spanCount);
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setSpanCount(int spanCount) {
        if (spanCount == mSpanCount) {
            return;
        }
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
        mSpanSizeLookup.invalidateSpanIndexCache();
        requestLayout();
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return mSpanSizeLookup;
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
        int total = layoutGrid(cross, false);
        int crossUsed = mOrientation == VERTICAL ? (widthMode == View.MeasureSpec.UNSPECIFIED ? 0 : availWidth)
                : (heightMode == View.MeasureSpec.UNSPECIFIED ? 0 : availHeight);
        return mOrientation == VERTICAL ? new int[] {crossUsed, total} : new int[] {total, crossUsed};
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int cross = mOrientation == VERTICAL ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        int total = layoutGrid(cross, true);
        int space = mOrientation == VERTICAL ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        if (mOrientation == VERTICAL) {
            mContentHeight = total;
        } else {
            mContentWidth = total;
        }
        int max = Math.max(0, total - space);
        int scroll = mOrientation == VERTICAL ? mScrollY : mScrollX;
        if (scroll > max) {
            scroll = max;
        }
        if (mOrientation == VERTICAL) {
            mScrollY = scroll;
            offsetChildrenVertical(-scroll);
        } else {
            mScrollX = scroll;
            offsetChildrenHorizontal(-scroll);
        }
    }

    /** Measures (and if layout, places at scroll 0) every child in its cells; returns the length of the content. */
    private int layoutGrid(int crossSpace, boolean layout) {
        int count = getChildCount();
        int spanCount = Math.max(1, mSpanCount);
        float cellSize = crossSpace / (float) spanCount;
        int lineStart = mOrientation == VERTICAL ? getPaddingTop() : getPaddingLeft();
        int crossStart = mOrientation == VERTICAL ? getPaddingLeft() : getPaddingTop();
        int total = 0;
        int i = 0;
        while (i < count) {
            int used = 0;
            int lineFirst = i;
            int lineMax = 0;
            while (i < count) {
                View child = getChildAt(i);
                int pos = getPosition(child);
                int span = Math.min(spanCount, Math.max(1, mSpanSizeLookup.getSpanSize(pos)));
                if (used + span > spanCount && used > 0) {
                    break;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                lp.mSpanIndex = used;
                lp.mSpanSize = span;
                mRecyclerView.getItemDecorInsetsForChild(child);
                int cellLen = Math.round(cellSize * span);
                android.graphics.Rect ins = lp.mDecorInsets;
                if (mOrientation == VERTICAL) {
                    int wUsed = ins.left + ins.right + lp.leftMargin + lp.rightMargin;
                    int wSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, cellLen - wUsed), View.MeasureSpec.EXACTLY);
                    int hSpec = getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, 0, lp.height, true);
                    child.measure(wSpec, hSpec);
                    lineMax = Math.max(lineMax, getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin);
                } else {
                    int hUsed = ins.top + ins.bottom + lp.topMargin + lp.bottomMargin;
                    int hSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, cellLen - hUsed), View.MeasureSpec.EXACTLY);
                    int wSpec = getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, 0, lp.width, true);
                    child.measure(wSpec, hSpec);
                    lineMax = Math.max(lineMax, getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin);
                }
                used += span;
                i++;
            }
            if (layout) {
                for (int k = lineFirst; k < i; k++) {
                    View child = getChildAt(k);
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    int cs = crossStart + Math.round(cellSize * lp.mSpanIndex);
                    int ce = crossStart + Math.round(cellSize * (lp.mSpanIndex + lp.mSpanSize));
                    if (mOrientation == VERTICAL) {
                        layoutDecoratedWithMargins(child, cs, lineStart, ce, lineStart + lineMax);
                    } else {
                        layoutDecoratedWithMargins(child, lineStart, cs, lineStart + lineMax, ce);
                    }
                }
            }
            lineStart += lineMax;
            total += lineMax;
        }
        return total;
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public static final int INVALID_SPAN_ID = -1;
        int mSpanIndex = INVALID_SPAN_ID;
        int mSpanSize = 0;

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

        public int getSpanIndex() {
            return mSpanIndex;
        }

        public int getSpanSize() {
            return mSpanSize;
        }
    }

    public abstract static class SpanSizeLookup {
        final SparseIntArray mSpanIndexCache = new SparseIntArray();
        private boolean mCacheSpanIndices = false;

        public abstract int getSpanSize(int position);

        public void setSpanIndexCacheEnabled(boolean cacheSpanIndices) {
            mCacheSpanIndices = cacheSpanIndices;
        }

        public void setSpanGroupIndexCacheEnabled(boolean cacheSpanGroupIndices) {
        }

        public void invalidateSpanIndexCache() {
            mSpanIndexCache.clear();
        }

        public void invalidateSpanGroupIndexCache() {
        }

        public boolean isSpanIndexCacheEnabled() {
            return mCacheSpanIndices;
        }

        public int getSpanIndex(int position, int spanCount) {
            int span = 0;
            for (int i = 0; i < position; i++) {
                int size = Math.min(spanCount, getSpanSize(i));
                span += size;
                if (span == spanCount) {
                    span = 0;
                } else if (span > spanCount) {
                    span = size;
                }
            }
            int size = getSpanSize(position);
            if (span + size <= spanCount) {
                return span;
            }
            return 0;
        }

        public int getSpanGroupIndex(int adapterPosition, int spanCount) {
            int span = 0;
            int group = 0;
            for (int i = 0; i < adapterPosition; i++) {
                int size = getSpanSize(i);
                span += size;
                if (span == spanCount) {
                    span = 0;
                    group++;
                } else if (span > spanCount) {
                    span = size;
                    group++;
                }
            }
            if (span + getSpanSize(adapterPosition) > spanCount) {
                group++;
            }
            return group;
        }
    }

    public static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }

        @Override
        public int getSpanIndex(int position, int spanCount) {
            return position % spanCount;
        }
    }
}
