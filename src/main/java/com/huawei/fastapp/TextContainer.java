/*
 * The yogaNodes map is kept in step with the view children through onViewAdded and onViewRemoved.
 * onMeasure runs calculateLayout only in the outermost TextContainer, then measures each mapped
 * child exactly to its node size, and onLayout places the children at their node offsets. A child
 * missing from the map is neither measured nor placed here.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaConstants;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;

import java.util.HashMap;
import java.util.Map;

/**
 * The card's flex container: a ViewGroup laid out by Yoga. It owns one Yoga node for itself and one
 * per child (a child container brings its own node); styles (padding, margin, flex, size) are set
 * on those nodes by the handlers, the container measures the tree with calculateLayout and places
 * each child where its node lands. Leaf children are measured by their own onMeasure.
 */
public class TextContainer extends ViewGroup implements YogaNodeProvider {
    private final YogaNode yogaNode = new YogaNode();

    /**
     * Maps each child view to its node; a child container maps to its own root node.
     */
    private final Map<View, YogaNode> yogaNodes = new HashMap<>();

    public TextContainer(Context context) {
        super(context);
        yogaNode.setData(this);
    }

    /**
     * The params of children that have no margins set; MarginStyleSetter swaps them for
     * MarginLayoutParams when a margin comes.
     */
    public static class FixedSizeLayoutParams extends ViewGroup.LayoutParams {
        public FixedSizeLayoutParams(int width, int height) {
            super(width, height);
        }

        public FixedSizeLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    public YogaNode getYogaNode() {
        return yogaNode;
    }

    @Override
    public YogaNode createYogaNode(View view) {
        // Returning the existing node means repeated calls for one view neither duplicate nor
        // reorder it.
        YogaNode node = yogaNodes.get(view);
        if (node != null) {
            return node;
        }
        if (view instanceof YogaNodeProvider) {
            node = ((YogaNodeProvider) view).getYogaNode();
        } else {
            node = new YogaNode();
            node.setData(view);
            // Yoga calls this when it needs a leaf's size, and the view's own onMeasure answers
            // under the converted spec.
            node.setMeasureFunction((yogaNode, width, widthMode, height, heightMode) -> {
                view.measure(toSpec(width, widthMode), toSpec(height, heightMode));
                return YogaMeasureOutput.make(view.getMeasuredWidth(), view.getMeasuredHeight());
            });
        }
        // Yoga will not add a child that still has a parent, so a node coming from another tree is
        // detached first.
        if (node.getParent() != null) {
            node.getParent().removeChildAt(node.getParent().indexOf(node));
        }
        int index = indexOfChild(view);
        // Node order follows view order, and an out-of-range index appends; for example, view
        // index 5 with 3 nodes is added at 3.
        yogaNode.addChildAt(node, index < 0 ? yogaNode.getChildCount() : Math.min(index, yogaNode.getChildCount()));
        yogaNodes.put(view, node);
        return node;
    }

    @Override
    public Map<View, YogaNode> getYogaNodes() {
        return yogaNodes;
    }

    @Override
    public void removeYogaNode(View view) {
        YogaNode node = yogaNodes.remove(view);
        if (node != null) {
            int index = yogaNode.indexOf(node);
            if (index >= 0) {
                yogaNode.removeChildAt(index);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        createYogaNode(child);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        removeYogaNode(child);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params wrap their content; their real size comes from the Yoga
        // node.
        return new FixedSizeLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A nested container is laid out by the outermost one.
        if (!(getParent() instanceof TextContainer)) {
            // Marking leaf nodes dirty makes Yoga ask their views again even when no style
            // changed. Yoga allows manual dirtying only on nodes with a measure function.
            for (YogaNode node : yogaNodes.values()) {
                if (node.isMeasureDefined()) {
                    node.dirty();
                }
            }
            // An UNSPECIFIED spec becomes Yoga's undefined size, so the tree sizes to its content
            // on that axis.
            yogaNode.calculateLayout(toAvailable(widthMeasureSpec), toAvailable(heightMeasureSpec));
        }
        // Nested containers skip calculateLayout but still size their children from node values
        // written by the outer pass.
        for (Map.Entry<View, YogaNode> entry : yogaNodes.entrySet()) {
            YogaNode node = entry.getValue();
            // The size passes through size() before rounding, so 12.6 becomes 13 and an undefined
            // or negative value becomes 0.
            entry.getKey().measure(
                MeasureSpec.makeMeasureSpec(Math.round(size(node.getLayoutWidth())), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(size(node.getLayoutHeight())), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(Math.round(size(yogaNode.getLayoutWidth())), Math.round(size(yogaNode.getLayoutHeight())));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (Map.Entry<View, YogaNode> entry : yogaNodes.entrySet()) {
            View child = entry.getKey();
            if (child.getVisibility() == GONE) {
                continue;
            }
            YogaNode node = entry.getValue();
            // Node offsets are already relative to this container, which is what child.layout
            // expects.
            int left = Math.round(node.getLayoutX());
            int top = Math.round(node.getLayoutY());
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    private static float size(float value) {
        // Undefined and negative sizes become 0; for example, -3f gives 0f and 40.5f stays 40.5f.
        return YogaConstants.isUndefined(value) ? 0f : Math.max(0f, value);
    }

    private static float toAvailable(int measureSpec) {
        return MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED ? YogaConstants.UNDEFINED
            : MeasureSpec.getSize(measureSpec);
    }

    private static int toSpec(float size, YogaMeasureMode mode) {
        // Undefined input asks for the natural size with UNSPECIFIED 0. Otherwise the size is
        // rounded and the mode kept; for example, 99.6 at AT_MOST gives AT_MOST 100.
        if (mode == YogaMeasureMode.UNDEFINED || YogaConstants.isUndefined(size)) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        return MeasureSpec.makeMeasureSpec(Math.round(size),
            mode == YogaMeasureMode.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }
}
