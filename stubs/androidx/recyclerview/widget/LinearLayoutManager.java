// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (androidx.recyclerview): lays the items out one
// after another, vertically or horizontally, and scrolls along that axis.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int INVALID_OFFSET = Integer.MIN_VALUE;

    int mOrientation = VERTICAL;
    boolean mReverseLayout;
    boolean mStackFromEnd;
    boolean mRecycleChildrenOnDetach;
    boolean mSmoothScrollbarEnabled = true;
    int mInitialPrefetchItemCount = 2;
    OrientationHelper mOrientationHelper;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
        setReverseLayout(reverseLayout);
    }

    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Properties properties = getProperties(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(properties.orientation);
        setReverseLayout(properties.reverseLayout);
        setStackFromEnd(properties.stackFromEnd);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        if (orientation != mOrientation || mOrientationHelper == null) {
            mOrientation = orientation;
            mOrientationHelper = OrientationHelper.createOrientationHelper(this, orientation);
            requestLayout();
        }
    }

    public boolean getReverseLayout() {
        return mReverseLayout;
    }

    public void setReverseLayout(boolean reverseLayout) {
        if (reverseLayout != mReverseLayout) {
            mReverseLayout = reverseLayout;
            requestLayout();
        }
    }

    public boolean getStackFromEnd() {
        return mStackFromEnd;
    }

    public void setStackFromEnd(boolean stackFromEnd) {
        if (mStackFromEnd != stackFromEnd) {
            mStackFromEnd = stackFromEnd;
            requestLayout();
        }
    }

    public boolean getRecycleChildrenOnDetach() {
        return mRecycleChildrenOnDetach;
    }

    public void setRecycleChildrenOnDetach(boolean recycleChildrenOnDetach) {
        mRecycleChildrenOnDetach = recycleChildrenOnDetach;
    }

    public void setSmoothScrollbarEnabled(boolean enabled) {
        mSmoothScrollbarEnabled = enabled;
    }

    public boolean isSmoothScrollbarEnabled() {
        return mSmoothScrollbarEnabled;
    }

    public void setInitialPrefetchItemCount(int itemCount) {
        mInitialPrefetchItemCount = itemCount;
    }

    public int getInitialPrefetchItemCount() {
        return mInitialPrefetchItemCount;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        int firstChildPos = getPosition(getChildAt(0));
        int direction = targetPosition < firstChildPos != mReverseLayout ? -1 : 1;
        if (mOrientation == HORIZONTAL) {
            return new PointF(direction, 0);
        }
        return new PointF(0, direction);
    }

    @Override
    int[] measureContent(int availWidth, int widthMode, int availHeight, int heightMode) {
        int sum = 0;
        int cross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            mRecyclerView.getItemDecorInsetsForChild(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == VERTICAL) {
                child.measure(getChildMeasureSpec(availWidth, widthMode, 0, lp.width, false),
                        getChildMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED, 0, lp.height, true));
                sum += getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
                cross = Math.max(cross, getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin);
            } else {
                child.measure(getChildMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED, 0, lp.width, true),
                        getChildMeasureSpec(availHeight, heightMode, 0, lp.height, false));
                sum += getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
                cross = Math.max(cross, getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin);
            }
        }
        return mOrientation == VERTICAL ? new int[] {cross, sum} : new int[] {sum, cross};
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = getChildCount();
        int[] sizes = new int[count];
        int total = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            sizes[i] = mOrientation == VERTICAL ? getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin
                    : getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            total += sizes[i];
        }
        int space = mOrientation == VERTICAL ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        if (mOrientation == VERTICAL) {
            mContentHeight = total;
            mContentWidth = 0;
        } else {
            mContentWidth = total;
            mContentHeight = 0;
        }
        int scroll = mOrientation == VERTICAL ? mScrollY : mScrollX;
        int max = Math.max(0, total - space);
        if (scroll > max) {
            scroll = max;
        }
        int startGap = 0;
        if (mStackFromEnd && total < space) {
            startGap = space - total;
        }
        if (mOrientation == VERTICAL) {
            mScrollY = scroll;
        } else {
            mScrollX = scroll;
        }
        int offset = startGap - scroll;
        for (int k = 0; k < count; k++) {
            int i = mReverseLayout ? count - 1 - k : k;
            View child = getChildAt(i);
            if (mReverseLayout) {
                // reversed: item 0 sits at the end edge
                int end = (mOrientation == VERTICAL ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight())
                        + scroll - startGap;
                int before = 0;
                for (int j = 0; j < i; j++) {
                    before += sizes[j];
                }
                placeChild(child, end - before - sizes[i], sizes[i]);
            } else {
                int start = (mOrientation == VERTICAL ? getPaddingTop() : getPaddingLeft()) + offset;
                placeChild(child, start, sizes[i]);
                offset += sizes[i];
            }
        }
    }

    void placeChild(View child, int start, int size) {
        if (mOrientation == VERTICAL) {
            int left = getPaddingLeft();
            int width = getDecoratedMeasuredWidth(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            layoutDecoratedWithMargins(child, left, start, left + width + lp.leftMargin + lp.rightMargin, start + size);
        } else {
            int top = getPaddingTop();
            int height = getDecoratedMeasuredHeight(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            layoutDecoratedWithMargins(child, start, top, start + size, top + height + lp.topMargin + lp.bottomMargin);
        }
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.mPendingScrollPosition = position;
        mRecyclerView.mPendingScrollOffset = offset;
        if (!mRecyclerView.isLayoutRequested() && !mRecyclerView.mDataChanged) {
            mRecyclerView.mPendingScrollPosition = RecyclerView.NO_POSITION;
            jumpToPosition(position, offset);
        } else {
            requestLayout();
        }
    }

    private boolean isVisible(View child, boolean completely) {
        int start = mOrientation == VERTICAL ? getPaddingTop() : getPaddingLeft();
        int end = mOrientation == VERTICAL ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
        int cs = mOrientation == VERTICAL ? getDecoratedTop(child) : getDecoratedLeft(child);
        int ce = mOrientation == VERTICAL ? getDecoratedBottom(child) : getDecoratedRight(child);
        if (completely) {
            return cs >= start && ce <= end;
        }
        return cs < end && ce > start;
    }

    private int findVisible(boolean first, boolean completely) {
        int best = RecyclerView.NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isVisible(child, completely)) {
                int pos = getPosition(child);
                if (best == RecyclerView.NO_POSITION || (first ? pos < best : pos > best)) {
                    best = pos;
                }
            }
        }
        return best;
    }

    public int findFirstVisibleItemPosition() {
        return findVisible(true, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findVisible(true, true);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false, false);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return findVisible(false, true);
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return mScrollY;
    }
}
