/*
 * Lays out two children in a row so the right one keeps its natural width and the left one is
 * narrowed to fit what remains. Before each measure pass, onMeasure measures both children
 * unconstrained and, when their widths plus horizontal margins overflow the available width, sets
 * an explicit width on the left child; otherwise it resets the left child to WRAP_CONTENT.
 */
package com.huawei.appmarket.service.appdetail.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 允许固定右边内容，动态变化左边区域的布局
 * 
 */
public class FixedRightLinearLayout extends LinearLayout {

    private static final int CHILD_COUNT = 2;

    public FixedRightLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public FixedRightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public FixedRightLinearLayout(Context context) {
        super(context);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 绘制本视图之前先调整一下左边部分的宽度
        fitLeftChild(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    // 此方法假设本视图有两个子视图，且左边的子视图宽度可变，并填充满剩余空间; 右子视图宽度固定
    private void fitLeftChild(int widthMeasureSpec) {
        // Any other child count, or a right child that is not VISIBLE, leaves the left child's
        // layout params untouched.
        if (getChildCount() != CHILD_COUNT) return;
        View rightChild = getChildAt(1);
        if (rightChild.getVisibility() != VISIBLE) return;
        View leftChild = getChildAt(0);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        
        // 尝试量测两边子视图的宽度
        leftChild.measure(0, 0);
        // measure(0, 0) passes an UNSPECIFIED spec, so each measured width is the child's natural
        // content width.
        int leftWidth = leftChild.getMeasuredWidth();
        rightChild.measure(0, 0);
        int rightWidth = rightChild.getMeasuredWidth();
        
        // 保证左边的视图是占用剩于空间的
        LinearLayout.LayoutParams leftPar = (LinearLayout.LayoutParams) leftChild.getLayoutParams();
        LinearLayout.LayoutParams rightPar = (LinearLayout.LayoutParams) rightChild.getLayoutParams();
        int spaceWidth = 0;
        if (leftPar != null) {
            spaceWidth += leftPar.leftMargin;
            spaceWidth += leftPar.rightMargin;
        } else {
            // Without params the left child gets fresh WRAP_CONTENT ones and contributes no
            // margins.
            leftPar = new LinearLayout.LayoutParams((LayoutParams.WRAP_CONTENT), LayoutParams.WRAP_CONTENT);
        }
        if (rightPar != null) {
            spaceWidth += rightPar.leftMargin;
            spaceWidth += rightPar.rightMargin;
        }
        if (width < leftWidth + rightWidth + spaceWidth) {
            // Example: width 400, right 100, margins 20, left wants 350; 350 + 100 + 20 exceeds
            // 400, so the left child is fixed at 400 - 100 - 20 = 280.
            leftWidth = width - rightWidth - spaceWidth;
            if (leftWidth != leftPar.width) {
                leftPar.width = leftWidth;
                leftChild.setLayoutParams(leftPar);
            }
        } else {
            // Resetting is needed so a width narrowed in an earlier pass does not stick once more
            // space becomes available.
            leftPar.width = LayoutParams.WRAP_CONTENT;
            leftChild.setLayoutParams(leftPar);
        }
    }
    
}
