/*
 * Describes a CardHostInfo as a node for the Stetho element inspector. The node is named
 * "quickcard" and reports its width and height both as styles and as attributes. Its children are
 * the direct child views of the host's FrameLayout.
 */
package com.huawei.fastapp;

import android.view.View;
import android.widget.FrameLayout;

import com.facebook.stetho.common.Accumulator;
import com.facebook.stetho.inspector.elements.AbstractChainedDescriptor;
import com.facebook.stetho.inspector.elements.AttributeAccumulator;
import com.facebook.stetho.inspector.elements.StyleAccumulator;

public class QuickCardNodeDescriptor extends AbstractChainedDescriptor<CardHostInfo> {
    private static final String ATTR_HEIGHT = "height";
    private static final String ATTR_ID = "id";
    private static final String ATTR_WIDTH = "width";

    public QuickCardNodeDescriptor() {
    }

    @Override
    protected String onGetNodeName(CardHostInfo host) {
        return "quickcard";
    }

    @Override
    protected void onGetStyles(CardHostInfo host, String ruleName, StyleAccumulator tags) {
        // The false argument marks each value as not a default, so it is reported as a style set
        // on this node.
        tags.store(ATTR_WIDTH, String.valueOf(host.getWidth()), false);
        tags.store(ATTR_HEIGHT, String.valueOf(host.getHeight()), false);
    }

    @Override
    protected void onGetAttributes(CardHostInfo host, AttributeAccumulator tags) {
        tags.store(ATTR_WIDTH, String.valueOf(host.getWidth()));
        tags.store(ATTR_HEIGHT, String.valueOf(host.getHeight()));
    }

    @Override
    protected void onGetChildren(CardHostInfo host, Accumulator<Object> tags) {
        FrameLayout layout = host.getView();
        int count = layout.getChildCount();
        // Only direct children are listed, in the layout's index order, and null slots are
        // skipped.
        for (int i = 0; i < count; i++) {
            View view = layout.getChildAt(i);
            if (view != null) {
                tags.store(view);
            }
        }
    }
}
