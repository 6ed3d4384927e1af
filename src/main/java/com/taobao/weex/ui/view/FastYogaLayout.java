/*
 * Lays out child views with a Yoga flexbox tree in place of Android's usual child measuring. Each
 * added child gets a Yoga node under this layout's root node, and a nested FastYogaLayout adds its
 * own root node, so nested layouts form one tree. Only the outermost FastYogaLayout (one whose
 * parent is not a FastYogaLayout) computes the tree, in createLayout during measure and layout.
 * applyLayoutRecursive then measures each view exactly to its node's size and places it. The
 * removal overrides detach nodes from the tree before the view is removed, which keeps the node
 * map and the view children in step.
 */
package com.taobao.weex.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaDirection;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class FastYogaLayout extends ViewGroup {

    /**
     * Root node of this layout, and its data is this view; when this layout is nested, the same
     * node is a child in the parent layout's tree.
     */
    private final YogaNode mYogaNode;
    /**
     * Maps each child view managed here to its node. A view missing from the map is ignored by
     * removal and is searched for in nested layouts by invalidate(View).
     */
    private final Map<View, YogaNode> mYogaNodes;

    public FastYogaLayout(Context context) {
        this(context, null);
    }

    public FastYogaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastYogaLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mYogaNodes = new HashMap<>();
        mYogaNode = new YogaNode();
        mYogaNode.setData(this);
        // While the root has no children it measures itself through ViewMeasureFunction, which
        // gives 0 by 0 for a FastYogaLayout.
        mYogaNode.setMeasureFunction(new ViewMeasureFunction());
        applyLayoutDirection(mYogaNode, this);
    }

    /**
     * Switches the node to RTL only when the device configuration is right-to-left, and otherwise
     * leaves the node's direction as it is; getLayoutDirection needs API 17.
     */
    @TargetApi(17)
    protected static void applyLayoutDirection(YogaNode node, View view) {
        if (view.getResources().getConfiguration().getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            node.setDirection(YogaDirection.RTL);
        }
    }

    private void removeViewFromYogaTree(View view, boolean inLayout) {
        YogaNode node = mYogaNodes.get(view);
        if (node == null) {
            // This view is not managed by this layout.
            return;
        }
        // Removes the node from whichever node currently holds it, found by equality.
        YogaNode parent = node.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).equals(node)) {
                parent.removeChildAt(i);
                break;
            }
        }
        // Clearing the data and the map entry detaches the view from this tree, so later addView
        // calls treat it as new.
        node.setData(null);
        mYogaNodes.remove(view);
        // Removals done during layout recompute the tree at once with an undefined available size,
        // so the root's own width, height and max settings bound the result.
        if (inLayout) {
            mYogaNode.calculateLayout(Float.NaN, Float.NaN);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Yoga does not let a node with a measure function have children, so the root's function
        // is dropped before any child is attached.
        mYogaNode.setMeasureFunction(null);

        super.addView(child, index, params);
        // A view already in the map was registered by addView(View, YogaNode, int), which reaches
        // this override through ViewGroup.addView(View, int). Returning here keeps its node from
        // being attached twice.
        if (mYogaNodes.containsKey(child)) {
            return;
        }

        YogaNode node;
        // A nested FastYogaLayout contributes its own root node, keeping that node's data and
        // measure settings, so its subtree joins this tree.
        if (child instanceof FastYogaLayout) {
            node = ((FastYogaLayout) child).getYogaNode();
        } else {
            if (mYogaNodes.containsKey(child)) {
                node = mYogaNodes.get(child);
            } else {
                node = new YogaNode();
            }
            node.setData(child);
            node.setMeasureFunction(new ViewMeasureFunction());
        }
        applyLayoutDirection(node, child);
        mYogaNodes.put(child, node);
        // The node is always appended last in the Yoga tree; the view index given to this method
        // does not change the Yoga order.
        mYogaNode.addChildAt(node, mYogaNode.getChildCount());
    }

    public void addView(View child, YogaNode node) {
        addView(child, node, -1);
    }

    /**
     * Registers the node before adding the view, so the overridden addView sees the map entry and
     * makes no second node. A negative index appends in both the Yoga tree and the view list;
     * otherwise both insert at the same position, so index 2 makes the node third among the root's
     * children and the view third among this layout's children.
     */
    public void addView(View child, YogaNode node, int index) {
        mYogaNode.setMeasureFunction(null);
        if (node == null) {
            if (mYogaNodes.containsKey(child)) {
                node = mYogaNodes.get(child);
            } else {
                node = new YogaNode();
            }
        }

        node.setData(child);
        if (!(child instanceof FastYogaLayout)) {
            node.setMeasureFunction(new ViewMeasureFunction());
        }

        mYogaNodes.put(child, node);
        mYogaNode.addChildAt(node, index < 0 ? mYogaNode.getChildCount() : index);
        applyLayoutDirection(node, child);
        addView(child, index);
    }

    /**
     * Walks the computed Yoga tree and applies each node's size and position to its view. Yoga
     * positions are relative to the parent node, so the offsets carry the sum of ancestor
     * positions down and place views in this layout's coordinates.
     */
    public void applyLayoutRecursive(YogaNode node, float xOffset, float yOffset) {
        View view = null;

        Object data = node.getData();
        if (data instanceof View) {
            view = (View) data;
        }

        if (view != null && view != this) {
            // A GONE view is skipped together with every node below it.
            if (view.getVisibility() == View.GONE) {
                return;
            }

            // Measuring exactly to the rounded node size makes the view's measured size match the
            // bounds set below.
            view.measure(
                    MeasureSpec.makeMeasureSpec(Math.round(node.getLayoutWidth()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(node.getLayoutHeight()), MeasureSpec.EXACTLY));

            // Each edge is rounded separately: for layoutX 10.4, offset 20 and width 50.6, the
            // view gets left 30 and right 81.
            int l = Math.round(node.getLayoutX() + xOffset);
            int t = Math.round(node.getLayoutY() + yOffset);
            int r = Math.round(node.getLayoutX() + xOffset + node.getLayoutWidth());
            int b = Math.round(node.getLayoutY() + yOffset + node.getLayoutHeight());

            view.layout(l, t, r, b);
        }
        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The root node recurses with unchanged offsets, because this layout's own origin is
            // 0,0.
            if (this.equals(view)) {
                applyLayoutRecursive(node.getChildAt(i), xOffset, yOffset);
            } else if (!(view instanceof FastYogaLayout)) {
                applyLayoutRecursive(node.getChildAt(i), node.getLayoutX() + xOffset, node.getLayoutY() + yOffset);
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass, and ViewGroup converts any other params through
        // generateLayoutParams(ViewGroup.LayoutParams).
        return p instanceof LayoutParams;
    }

    public void createLayout(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // EXACTLY fixes the size, AT_MOST sets a maximum and UNSPECIFIED sets nothing. For an
        // AT_MOST width of 1080, the root may be at most 1080 wide and otherwise sizes to its
        // children. Values set here stay on the root node, and a later call with another mode does
        // not clear them.
        if (heightMode == MeasureSpec.EXACTLY) {
            mYogaNode.setHeight(heightSize);
        }

        if (widthMode == MeasureSpec.EXACTLY) {
            mYogaNode.setWidth(widthSize);
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            mYogaNode.setMaxHeight(heightSize);
        }

        if (widthMode == MeasureSpec.AT_MOST) {
            mYogaNode.setMaxWidth(widthSize);
        }

        mYogaNode.calculateLayout(Float.NaN, Float.NaN);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Sizes are decided by Yoga, so these params only meet ViewGroup's need for params.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public YogaNode getYogaNode() {
        return mYogaNode;
    }

    /**
     * Returns null for any view this layout does not manage directly.
     */
    public YogaNode getYogaNodeForView(View view) {
        return mYogaNodes.get(view);
    }

    /**
     * Marks the view's node dirty so Yoga remeasures it on the next calculateLayout. If the view
     * is not a direct child, each nested FastYogaLayout among the root's children searches its own
     * map, depth first, and this layout is then redrawn.
     */
    public void invalidate(View view) {
        if (mYogaNodes.containsKey(view)) {
            mYogaNodes.get(view).dirty();
        } else {
            int childCount = mYogaNode.getChildCount();
            for (int i = 0; i < childCount; i++) {
                YogaNode child = mYogaNode.getChildAt(i);
                Object childView = child.getData();
                if (childView instanceof FastYogaLayout) {
                    FastYogaLayout childLayout = (FastYogaLayout) childView;
                    childLayout.invalidate(view);
                }
            }
            this.invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only the outermost layout computes, because a nested layout's node was already computed
        // as part of its ancestor's tree. The exact bounds size is used, so right 1080 minus left
        // 0 gives a fixed width of 1080.
        if (!(getParent() instanceof FastYogaLayout)) {
            createLayout(
                    MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        applyLayoutRecursive(mYogaNode, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!(getParent() instanceof FastYogaLayout)) {
            createLayout(widthMeasureSpec, heightMeasureSpec);
        }
        // For a nested layout these sizes come from the ancestor's last computation.
        setMeasuredDimension(Math.round(mYogaNode.getLayoutWidth()), Math.round(mYogaNode.getLayoutHeight()));
    }

    @Override
    public void removeAllViews() {
        // Nodes are detached before super removes the views, because afterwards getChildAt no
        // longer returns them.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            removeViewFromYogaTree(getChildAt(i), false);
        }
        super.removeAllViews();
    }

    @Override
    public void removeAllViewsInLayout() {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            removeViewFromYogaTree(getChildAt(i), true);
        }
        super.removeAllViewsInLayout();
    }

    @Override
    public void removeView(View view) {
        removeViewFromYogaTree(view, false);
        super.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        removeViewFromYogaTree(getChildAt(index), false);
        super.removeViewAt(index);
    }

    @Override
    public void removeViewInLayout(View view) {
        removeViewFromYogaTree(view, true);
        super.removeViewInLayout(view);
    }

    @Override
    public void removeViews(int start, int count) {
        // Indices stay valid during the loop because the views are removed only after it.
        for (int i = start; i < start + count; i++) {
            removeViewFromYogaTree(getChildAt(i), false);
        }
        super.removeViews(start, count);
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        for (int i = start; i < start + count; i++) {
            removeViewFromYogaTree(getChildAt(i), true);
        }
        super.removeViewsInLayout(start, count);
    }

    /**
     * A class that implements a measure function for a View that this FastYogaLayout support.
     */
    public static class ViewMeasureFunction implements YogaMeasureFunction {

        /**
         * Yoga's UNDEFINED mode, and any mode other than the two above, maps to UNSPECIFIED.
         */
        private int viewMeasureSpecFromYogaMeasureMode(YogaMeasureMode yogaMeasureMode) {
            if (yogaMeasureMode == YogaMeasureMode.AT_MOST) {
                return MeasureSpec.AT_MOST;
            } else if (yogaMeasureMode == YogaMeasureMode.EXACTLY) {
                return MeasureSpec.EXACTLY;
            } else {
                return MeasureSpec.UNSPECIFIED;
            }
        }

        /**
         * Measures a plain view with Android specs built from Yoga's constraints and reports its
         * measured size back. In UNDEFINED mode the size may be NaN, and Math.round(NaN) gives 0,
         * which an UNSPECIFIED spec ignores.
         */
        @Override
        public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
            View view = CommonUtils.castTo(node.getData(), View.class, true);
            if (view != null && !(view instanceof FastYogaLayout)) {
                view.measure(
                        MeasureSpec.makeMeasureSpec(Math.round(width), viewMeasureSpecFromYogaMeasureMode(widthMode)),
                        MeasureSpec.makeMeasureSpec(Math.round(height), viewMeasureSpecFromYogaMeasureMode(heightMode)));
                return YogaMeasureOutput.make(view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            // Anything else, including a FastYogaLayout whose size comes from its Yoga children,
            // reports 0 by 0.
            return YogaMeasureOutput.make(0, 0);
        }
    }

    /**
     * A separate subclass, so checkLayoutParams can tell this layout's params from others.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
