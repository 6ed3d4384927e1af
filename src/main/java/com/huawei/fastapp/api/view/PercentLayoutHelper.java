/*
 * Turns the percentage widths and heights of a container's children into pixel sizes taken from
 * the parent's measure specs. Each size is written into the child's layout params and, for
 * Yoga-backed children, into its node as well. Host views call it from onMeasure before measuring
 * themselves, so the following measure pass sees the new sizes.
 */
package com.huawei.fastapp.api.view;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaNode;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.FastYogaLayout;

public class PercentLayoutHelper {

    /**
     * Applies the percent width and height of the container's children against the given measure specs.
     * Does nothing for a null container.
     */
    public static void applyPercentSize(int widthMeasureSpec, int heightMeasureSpec, WXVContainer component) {
        if (component == null) {
            return;
        }

        final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int widthPadding;
        int heightPadding;
        final int childCount = component.getChildCount();
        for (int i = 0; i < childCount; i++) {
            WXComponent child = component.getChildAt(i);
            View view = child.getHostView();
            // Children without a host view or without layout params are skipped.
            if (view == null || view.getLayoutParams() == null) {
                continue;
            }
            YogaNode node = null;
            if (view instanceof FastYogaLayout) {
                node = ((FastYogaLayout) view).getYogaNode();
            }
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

            float p = child.getPercentWidth();
            // Only non-negative percentages are applied, and the value is a fraction. Example: 0.5
            // of a 1080 spec size gives 540, truncated toward zero. A negative value leaves that
            // dimension alone.
            if (p >= 0) {
                widthPadding = (int) (p * widthSize);
                layoutParams.width = widthPadding;
                if (node != null) {
                    node.setWidth(widthPadding);
                }
            }

            p = child.getPercentHeight();
            if (p >= 0) {
                heightPadding = (int) (p * heightSize);
                layoutParams.height = heightPadding;
                if (node != null) {
                    node.setHeight(heightPadding);
                }
            }
        }
    }
}
