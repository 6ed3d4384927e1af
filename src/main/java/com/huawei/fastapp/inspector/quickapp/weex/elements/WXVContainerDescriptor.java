/*
 * Describes Weex container components for the DOM inspector: the node's children are the
 * container's child components, and its styles report the margins of the backing Android view,
 * read from that view's layout params.
 */
package com.huawei.fastapp.inspector.quickapp.weex.elements;

import android.view.ViewGroup;

import com.facebook.stetho.common.Accumulator;
import com.facebook.stetho.inspector.elements.AbstractChainedDescriptor;
import com.facebook.stetho.inspector.elements.StyleAccumulator;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Descriptor implement for {@link WXVContainer}
 */
public class WXVContainerDescriptor extends AbstractChainedDescriptor<WXVContainer<?>> {

    @Override
    protected void onGetChildren(WXVContainer<?> element, Accumulator<Object> accumulator) {
        // The count is re-read on each pass, and null children are skipped, so the listed order
        // follows the indexes with the gaps dropped.
        for (int i = 0; i < element.getChildCount(); i++) {
            WXComponent child = element.getChild(i);
            if (child != null) {
                accumulator.store(child);
            }
        }
    }

    @Override
    protected void onGetStyles(WXVContainer<?> element, String ruleName, StyleAccumulator accumulator) {
        ViewGroup realView = element.getRealView();
        // With no real view or no layout params, no styles are added.
        if (realView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = realView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // Only margin layout params carry margins; any other params type adds no styles.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) layoutParams;
            int leftMargin = margins.leftMargin;
            int topMargin = margins.topMargin;
            int rightMargin = margins.rightMargin;
            int bottomMargin = margins.bottomMargin;
            // Once any side is non-zero, all four are stored as raw integers without units; left 8
            // and the rest 0 yields margin-left 8 and 0 for top, right and bottom, while all zero
            // adds nothing.
            if (leftMargin != 0 || rightMargin != 0 || topMargin != 0 || bottomMargin != 0) {
                accumulator.store("margin-left", String.valueOf(leftMargin), false);
                accumulator.store("margin-top", String.valueOf(topMargin), false);
                accumulator.store("margin-right", String.valueOf(rightMargin), false);
                accumulator.store("margin-bottom", String.valueOf(bottomMargin), false);
            }
        }
    }
}
