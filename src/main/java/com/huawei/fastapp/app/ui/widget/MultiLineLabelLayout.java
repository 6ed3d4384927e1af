/*
 * Places its children in rows from left to right (mirrored in right-to-left layouts), wrapping to
 * a new row when the next child does not fit the width. onMeasure lets FrameLayout measure the
 * children, then measureHeight packs them into rows, records each row's height and child count in
 * lines, and sums the heights of at most maxLines rows plus firstRowTopMargin. onLayout repeats
 * the same wrapping arithmetic and walks the lines list built during measure, so it relies on a
 * measure pass over the same children. Children on rows past maxLines are not laid out, and the
 * listener is told how many children were placed.
 */
package com.huawei.fastapp.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.fastapp.LayoutDirectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多行标签布局
 */
public class MultiLineLabelLayout extends FrameLayout {
    /**
     * Gap added after each child's width; when only this trailing gap would overflow the row, it
     * is dropped and the child stays on that row.
     */
    public int horizontalSpacing;

    /**
     * Rebuilt on every measure pass; onLayout indexes into it row by row.
     */
    private List<LineInfo> lines;
    /**
     * Rows with an index of maxLines or more add no height, and their children are not laid out.
     */
    private int maxLines = 1000;

    /**
     * Extra space above the first row only.
     */
    private int firstRowTopMargin = 0;

    private OnMultiLineLayoutListener layoutListener;

    /**
     * Told after each layout how many children were placed within maxLines.
     */
    public interface OnMultiLineLayoutListener {
        void onMultiLineLayout(int itemsPerLine);
    }

    /**
     * One row: its tallest child (margins included) and how many children it holds.
     */
    private static class LineInfo {
        int height;
        int count;
    }

    public MultiLineLabelLayout(Context context) {
        super(context);
    }

    public MultiLineLabelLayout(Context context, int maxLines) {
        super(context);
        this.maxLines = maxLines;
    }

    public MultiLineLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLineLabelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxLine(int maxLine) {
        this.maxLines = maxLine;
    }

    public void setFirstRowTopMargin(int firstRowTopMargin) {
        this.firstRowTopMargin = firstRowTopMargin;
    }

    public void setLayoutListener(OnMultiLineLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    /**
     * 测量布局的高度
     *
     * @param totalWidth 布局的宽度
     * @return 子视图总的高度
     */
    private int measureHeight(int totalWidth) {
        // Starts with one empty row, so even a single child has a row to join.
        lines = new ArrayList<>();
        LineInfo currLine = new LineInfo();
        lines.add(currLine);

        int lineWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int childViewWidth = childView.getMeasuredWidth();
            int childViewHeight = childView.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
            // Spacing and vertical margins are added only for FrameLayout.LayoutParams; left and
            // right margins are never counted.
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                childViewWidth += horizontalSpacing;
                childViewHeight += params.topMargin;
                childViewHeight += params.bottomMargin;
            }

            // Clamping makes a child wider than the layout take exactly one full row.
            childViewWidth = min(childViewWidth, totalWidth);
            lineWidth += childViewWidth;
            // Example with width 100 and spacing 10: a row at 60 plus a 35-wide child (45 with its
            // gap) reaches 105; 105 - 10 = 95 fits, so the row becomes 95. A 45-wide child (55
            // with its gap) reaches 115; 105 still overflows, so a new row starts at 55.
            if (lineWidth > totalWidth) {
                if (!exceedsLineWidth(lineWidth, totalWidth)) {
                    lineWidth -= horizontalSpacing;
                } else {
                    currLine = new LineInfo();
                    lines.add(currLine);
                    lineWidth = childViewWidth;
                }
            }

            if (childViewHeight > currLine.height) {
                currLine.height = childViewHeight;
            }

            currLine.count += 1;
        }

        // Every row is built, but only the first maxLines contribute to the height.
        int totalHeight = firstRowTopMargin;
        for (int i = 0; i < lines.size(); i++) {
            if (i >= maxLines) {
                break;
            }
            LineInfo lineInfo = lines.get(i);
            totalHeight += lineInfo.height;
        }
        return totalHeight;
    }

    private int min(int a, int b) {
        if (a > b) {
            return b;
        } else {
            return a;
        }
    }

    /**
     * The fallback params carry zero margins, so such a child is placed at the row's top.
     */
    private FrameLayout.LayoutParams getChildLayoutParams(View childView) {
        ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof FrameLayout.LayoutParams) {
            return (FrameLayout.LayoutParams) layoutParams;
        }
        return new FrameLayout.LayoutParams(childView.getWidth(), childView.getHeight());
    }

    /**
     * True when the row is still too wide after removing the last child's trailing spacing.
     */
    private boolean exceedsLineWidth(int lineWidth, int totalWidth) {
        return lineWidth - horizontalSpacing > totalWidth;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            int totalWidth = getMeasuredWidth();
            int lineWidth = 0;

            int left = 0;
            int right = 0;
            int top = firstRowTopMargin;
            int bottom = 0;

            int lineIdx = 0;

            // Width of the gap that trails the current child; it becomes zero when the gap was
            // dropped so the child fits at the row's end.
            int spaceWidthOfElement = 0;
            int childViewTotalWidth = 0;

            // 当前行信息
            LineInfo lineInfo = lines.get(lineIdx);
            for (int i = 0; i < getChildCount(); i++) {
                spaceWidthOfElement = horizontalSpacing;

                View childView = getChildAt(i);
                FrameLayout.LayoutParams childLayoutParams = getChildLayoutParams(childView);
                int childViewWidth = childView.getMeasuredWidth();
                int childViewHeight = childView.getMeasuredHeight();

                childViewTotalWidth = childViewWidth + horizontalSpacing;

                // 元素总宽度大于单行宽度
                if (childViewTotalWidth > totalWidth) {
                    childViewTotalWidth = totalWidth;
                }

                // 累加单元素宽度
                lineWidth += childViewTotalWidth;

                if (lineWidth > totalWidth) {
                    // 多行情况下，如果刚好最后结尾处能放下，则只要显示margin以内部分即可
                    if (!exceedsLineWidth(lineWidth, totalWidth)) {
                        lineWidth -= horizontalSpacing;
                        childViewTotalWidth -= horizontalSpacing;
                        // 此处为了定位left和right准备
                        spaceWidthOfElement = 0;
                    } else {
                        // 换到下一行
                        top += lineInfo.height;
                        // lines.get relies on measureHeight having broken rows at the same
                        // children; the wrapping arithmetic here matches it when every child has
                        // FrameLayout params.
                        lineIdx++;
                        lineInfo = lines.get(lineIdx);
                        lineWidth = childViewTotalWidth + 0;
                    }
                }

                // Example with width 100 and spacing 10: a first child 35 wide gives row width 45,
                // placed at 0..35 left to right, or mirrored to 65..100 right to left.
                if (LayoutDirectionUtils.isRtl(getContext())) {
                    right = totalWidth - lineWidth + childViewTotalWidth;
                    left = totalWidth - lineWidth + spaceWidthOfElement;
                } else {
                    // 从左向右排列
                    left = lineWidth - childViewTotalWidth;
                    right = lineWidth - spaceWidthOfElement;
                }
                // Only the top margin offsets the child; the bottom margin affects row height
                // alone.
                int childTop = top + childLayoutParams.topMargin;
                bottom = childTop + childViewHeight;

                // On reaching the first child of a row beyond maxLines, i equals the number of
                // children already placed, which is reported before layout stops.
                if (lineIdx >= maxLines) {
                    notifyLayout(i);
                    return;
                }
                childView.layout(left, childTop, right, bottom);
            }
            // Every child fitted within maxLines, so the full child count is reported.
            notifyLayout(getChildCount());
        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }

    private void notifyLayout(int placedCount) {
        if (layoutListener != null) {
            layoutListener.onMultiLineLayout(placedCount);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The FrameLayout pass measures the children, so their measured sizes and this view's
        // width are ready for measureHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            // 测量自身大小
            // 获取自己允许的宽度
            final int measuredWidth = getMeasuredWidth();
            // Width is kept from the FrameLayout pass, while height is replaced by the row total
            // even when the height spec is exact.
            setMeasuredDimension(measuredWidth, measureHeight(measuredWidth));
        }
    }
}
