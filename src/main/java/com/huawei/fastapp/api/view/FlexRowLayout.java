/*
 * Yoga-backed layout that lays its children out in a shrinkable row and binds itself to a
 * component. addView keeps Yoga child order in step with the Android index and forces row
 * direction on plain children. onMeasure and requestLayout reset undefined width and height to NaN
 * so Yoga recomputes them. onLayout on the view carrying the yoga_root id runs the Yoga layout
 * pass itself. Touches go to the view first and then to the gesture listener, if one is set.
 */
package com.huawei.fastapp.api.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.ComponentListener;
import com.huawei.fastapp.GestureTarget;
import com.huawei.fastapp.core.R;
import com.huawei.fastapp.utils.StyleUtils;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.ui.view.FastYogaLayout;

/**
 * FlexLayout with ComponentHost
 *
 */
public class FlexRowLayout extends FastYogaLayout implements ComponentHost, GestureTarget {
    private WXComponent component;

    private ComponentListener gesture;

    public FlexRowLayout(Context context) {
        super(context);
        // Row direction with a shrink factor of 1 makes this a horizontal flex container whose
        // node can shrink to fit its parent.
        getYogaNode().setFlexDirection(YogaFlexDirection.ROW);
        getYogaNode().setFlexShrink(1.0f);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        YogaNode selfNode = getYogaNode();
        YogaNode childNode = getYogaNodeForView(child);
        // When a valid index short of the last slot is given, the child's node is taken out
        // wherever it sits and reinserted at that index. Example: with 3 nodes after adding, index
        // 0 passes the check (0 < 2) and the node moves to position 0. Index -1 or 2 leaves the
        // node where it is.
        if (index > -1 && index < selfNode.getChildCount() - 1) {
            selfNode.removeChildAt(selfNode.indexOf(childNode));
            selfNode.addChildAt(childNode, index);
        }

        // Children that are not FlexRowLayout get a shrinkable row direction.
        if (!(child instanceof FlexRowLayout)) {
            childNode.setFlexDirection(YogaFlexDirection.ROW);
            childNode.setFlexShrink(1.0f);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        DrawableStateHelper.updateDrawableState(this, component);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new FastYogaLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public String getAlignContent() {
        return StyleUtils.getAlignContent(getYogaNode());
    }

    public String getAlignItems() {
        return StyleUtils.getAlignItems(getYogaNode());
    }

    public String getAlignSelf() {
        return StyleUtils.getAlignSelf(getYogaNode());
    }

    @Override
    public WXComponent getComponent() {
        return component;
    }

    public String getFlexDirection() {
        return StyleUtils.getFlexDirection(getYogaNode());
    }

    public String getFlexWrap() {
        // flex-wrap is not read from the node; the unsupported-value helper supplies the answer.
        return StyleUtils.getUnsupportedValue(getYogaNode());
    }

    @Override
    public ComponentListener getGesture() {
        return this.gesture;
    }

    public String getJustifyContent() {
        return StyleUtils.getJustifyContent(getYogaNode());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the root drives layout itself. Its width is fixed to the given bounds and its
        // height is left unspecified so content decides it. Computed positions are then applied
        // from the origin down the tree; nested layouts rely on super.
        if (getId() == R.id.yoga_root) {
            createLayout(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.UNSPECIFIED));
            applyLayoutRecursive(getYogaNode(), 0f, 0f);
        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size reset happens only when the parent is not a Yoga layout, that is, when this
        // view tops its own Yoga tree.
        if (!(getParent() instanceof FastYogaLayout)) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            YogaNode node = getYogaNode();
            // Under a loose spec, a width the style did not set becomes NaN (auto), so Yoga sizes
            // to content instead of keeping a stale value.
            if ((widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST)
                    && !component.isWidthDefined()) {
                node.setWidth(Float.NaN);
            }

            if ((heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST)
                    && !component.isHeightDefined()) {
                node.setHeight(Float.NaN);
            }

            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            // The root under AT_MOST with a positive size is pinned to that size. For example,
            // AT_MOST 1080 gives a node width of 1080.
            if (getId() == R.id.yoga_root && parentWidth > 0 && widthMode == MeasureSpec.AT_MOST) {
                node.setWidth(parentWidth);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (gesture != null) {
            // The non-short-circuit OR runs the listener even when super already consumed the
            // event; either handler can make the result true.
            result = result | gesture.onTouch(event);
        }
        return result;
    }

    @Override
    public void requestLayout() {
        YogaNode node = getYogaNode();
        // Before relayout, undefined dimensions are reset to NaN so the next Yoga pass recomputes
        // them. This is skipped for GONE views, an unbound component or a missing node.
        if (component != null && node != null && getVisibility() != View.GONE) {
            if (!component.isWidthDefined()) {
                node.setWidth(Float.NaN);
            }
            if (!component.isHeightDefined()) {
                node.setHeight(Float.NaN);
            }
        }
        super.requestLayout();
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    @Override
    public void setGesture(ComponentListener gestureListener) {
        this.gesture = gestureListener;
    }
}
