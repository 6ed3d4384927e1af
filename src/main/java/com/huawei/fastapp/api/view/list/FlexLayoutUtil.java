/*
 * Measuring and scrolling helpers for RecyclerView lists placed in a Yoga flex layout.
 * resolveWidthSpec and resolveHeightSpec use the same logic: a spec with a positive size is forced
 * to EXACTLY, and a zero spec is replaced by the parent node's laid-out size when the node is its
 * parent's only child. measureChild measures the view at one adapter position against the layout
 * manager's padding and reports its size plus margins. scrollToPositionSmooth starts an animated
 * scroll that brings the target item to the start edge.
 */
package com.huawei.fastapp.api.view.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

public class FlexLayoutUtil {

    public static final String TAG = "FlexLayoutUtil";

    public static int resolveHeightSpec(int heightSpec, YogaNode yogaNode){
        int bIsAlon = 0;
        // A non-null yogaNode is expected to have a parent, since getParent() is dereferenced
        // without a check.
        if (null != yogaNode && yogaNode.getParent().getChildCount() == 1){
            bIsAlon = 1;
        }
        int resultHeightSpec = heightSpec;
        // A spec of 0 is UNSPECIFIED with size 0; a nonzero spec whose size is 0, such as AT_MOST
        // 0, is returned unchanged.
        if (resultHeightSpec != 0){
            int mode = View.MeasureSpec.getMode(resultHeightSpec);
            int height = View.MeasureSpec.getSize(resultHeightSpec);
            if (height > 0){
                // For example AT_MOST 500 becomes EXACTLY 500, so the list fills the space it was
                // offered instead of wrapping its content.
                if (mode != View.MeasureSpec.EXACTLY){
                    //adjust for EXACTLY
                    resultHeightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
                }
            }
        } else if (bIsAlon == 1){
            // A parent height of 812.6 gives EXACTLY 813; a height of 0 or NaN fails the check and
            // the spec stays 0.
            float height = yogaNode.getParent().getLayoutHeight();
            if (height > 0)
            resultHeightSpec = View.MeasureSpec.makeMeasureSpec(Math.round(height), View.MeasureSpec.EXACTLY);
        }else {
            FastLogUtils.d(TAG,"Other cases.");
        }
        return resultHeightSpec;
    }

    public static int resolveWidthSpec(int widthSpec, YogaNode yogaNode){
        int bIsAlon = 0;
        if (null != yogaNode && yogaNode.getParent().getChildCount() == 1){
            bIsAlon = 1;
        }
        int resultWidthSpec = widthSpec;
        if (resultWidthSpec != 0){
            int mode = View.MeasureSpec.getMode(resultWidthSpec);
            int width = View.MeasureSpec.getSize(resultWidthSpec);
            if (width > 0){
                if (mode != View.MeasureSpec.EXACTLY){
                    //adjust for EXACTLY
                    resultWidthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                }
            }
        } else if (bIsAlon == 1){
            // Same derivation as the height case, using the parent's laid-out width.
            float width = yogaNode.getParent().getLayoutWidth();
            if (width > 0)
                resultWidthSpec = View.MeasureSpec.makeMeasureSpec(Math.round(width), View.MeasureSpec.EXACTLY);
        }else {
            FastLogUtils.d(TAG, "Other cases.");
        }
        return resultWidthSpec;
    }

    static void measureChild(RecyclerView.LayoutManager recycler, RecyclerView.Recycler state, int position,
                                    int widthSpec, int heightSpec, int[] result) {
        FastLogUtils.d(TAG, "measure child in position : " + position);
        // An attached view is reused; otherwise the Recycler supplies a view for the position so
        // it can still be measured.
        View child = recycler.findViewByPosition(position);
        if (child == null) {
            FastLogUtils.d(TAG, "measureChild find view by position failed.");
            child = state.getViewForPosition(position);
        }
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) CommonUtils.castTo(
                child.getLayoutParams(), RecyclerView.LayoutParams.class, true);
        // getChildMeasureSpec subtracts the layout manager's padding from the parent spec and
        // combines it with the child's MATCH_PARENT, WRAP_CONTENT or fixed width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                recycler.getPaddingLeft() + recycler.getPaddingRight(), lp.width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                recycler.getPaddingTop() + recycler.getPaddingBottom(), lp.height);
        child.measure(childWidthSpec, childHeightSpec);

        // result needs at least two slots: index 0 gets the width plus left and right margins,
        // index 1 the height plus top and bottom margins.
        result[0] = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        result[1] = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
    }

    static void scrollToPositionSmooth(RecyclerView.LayoutManager recycler, RecyclerView recyclerView,
                                              RecyclerView.State state, int position) {
        // Snapping to start on both axes aligns the target item with the list's leading edge in
        // either orientation.
        RecyclerView.SmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {

                    @Override
                    protected int getVerticalSnapPreference() {
                        return SNAP_TO_START;
                    }

                    @Override
                    protected int getHorizontalSnapPreference() {
                        return SNAP_TO_START;
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        recycler.startSmoothScroll(linearSmoothScroller);
    }

}
