/*
 * A Material TabLayout that also hosts a Weex component and sizes that component's children by
 * percentages. Before each measure pass it walks the children of the hosted container. For each
 * one with a percent width or height, it writes the percent times the exact spec size into the
 * child host view's layout params, and into its Yoga node when the view is a FastYogaLayout. Touch
 * events go to the tab layout first and then to an optional gesture listener.
 */
package com.huawei.fastapp.api.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaNode;
import com.google.android.material.tabs.TabLayout;
import com.huawei.fastapp.ComponentListener;
import com.huawei.fastapp.GestureTarget;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.ui.view.FastYogaLayout;

/**
 * TabLayout that sizes its children from their percent width and height.
 */
public class PercentTabLayout extends TabLayout implements ComponentHost, GestureTarget {

    private WXComponent component;
    private ComponentListener gesture;

    public PercentTabLayout(final Context context) {
        this(context, null);
    }

    public PercentTabLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentTabLayout(final Context context, final AttributeSet attrs,
        final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // make the tab ripple transparent
        setTabRippleColor(ColorStateList.valueOf(0));
    }

    /**
     * Writes percent-based sizes into each child's layout params in place. A dimension is
     * rewritten only when its percent is zero or more and its spec mode is EXACTLY, so a negative
     * percent, or an AT_MOST or UNSPECIFIED spec, leaves that dimension as it was. For example, an
     * exact width spec of 1080 with percent 0.25 gives params.width 270.
     */
    private void applyPercentSizes(final int widthSpec, final int heightSpec,
        final WXVContainer container) {
        if (container == null) {
            return;
        }
        int nChildren = container.getChildCount();
        for (int i = 0; i < nChildren; i++) {
            WXComponent tabComponent = container.getChildAt(i);
            View tabView = tabComponent.getHostView();
            // Children with no host view or no layout params are skipped, because the sizes are
            // stored by mutating those params.
            if (tabView == null || tabView.getLayoutParams() == null) {
                continue;
            }
            // Only FastYogaLayout hosts expose a Yoga node; it is updated alongside the params so
            // that Yoga layout agrees with the Android size.
            YogaNode node = null;
            if (tabView instanceof FastYogaLayout) {
                node = ((FastYogaLayout) tabView).getYogaNode();
            }
            ViewGroup.LayoutParams params = tabView.getLayoutParams();
            int baseLength = View.MeasureSpec.getSize(widthSpec);
            float layerPercentWidth = tabComponent.getPercentWidth();
            if (layerPercentWidth >= 0
                    && View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.EXACTLY) {
                // The int cast truncates, so 0.333 of 1000 becomes 333 rather than rounding.
                params.width = (int) (layerPercentWidth * baseLength);
                if (null != node) {
                    node.setWidth(params.width);
                }
            }
            // baseLength is reused, now holding the height spec size for the height percent.
            baseLength = View.MeasureSpec.getSize(heightSpec);
            float layerPercentHeight = tabComponent.getPercentHeight();
            if (layerPercentHeight >= 0
                    && View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
                params.height = (int) (layerPercentHeight * baseLength);
                if (null != node) {
                    node.setHeight(params.height);
                }
            }
        }
    }

    @Override
    public WXComponent getComponent() {
        return component;
    }

    @Override
    public ComponentListener getGesture() {
        return gesture;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Percent sizes must be applied before super.onMeasure so the tab layout measures its
        // children with the updated params. Without a container host, only the error is logged and
        // normal measuring runs.
        if (component instanceof WXVContainer) {
            WXVContainer container = (WXVContainer) component;
            applyPercentSizes(widthMeasureSpec, heightMeasureSpec, container);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        FastLogUtils.e("PercentTabLayout",
            "WXComponent can not cast to WXVContainer");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean response = super.onTouchEvent(event);
        // The non-short-circuit | makes sure gesture.onTouch is always called when a listener is
        // set, even if the tab layout already consumed the event.
        return gesture == null ? response : response | gesture.onTouch(event);
    }

    @Override
    public void setComponent(final WXComponent component) {
        this.component = component;
    }

    @Override
    public void setGesture(final ComponentListener gesture) {
        this.gesture = gesture;
    }
}
