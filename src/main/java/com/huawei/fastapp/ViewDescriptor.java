/*
 * Describes Android views to the Stetho element inspector. Node names come from ComponentInfoUtils
 * component ids, attributes come from its attribute map, and styles come from its style map plus
 * the view's laid-out geometry. Each component style is emitted with a v- prefix, and also under
 * its own name only when that name is not a layout key. This stops the real bounds and padding
 * written afterwards from being shadowed by declared values.
 */
package com.huawei.fastapp;

import android.view.View;

import com.facebook.stetho.inspector.elements.AbstractChainedDescriptor;
import com.facebook.stetho.inspector.elements.AttributeAccumulator;
import com.facebook.stetho.inspector.elements.StyleAccumulator;

import java.util.Locale;
import java.util.Map;

public class ViewDescriptor extends AbstractChainedDescriptor<View> {

    /**
     * Returns true only for names that contain no layout words, and rejects null. The check
     * ignores case: for example, marginTop becomes margintop and is rejected, while color passes.
     */
    private static boolean filter(String styleName) {
        if (styleName == null) {
            return false;
        }
        String name = styleName.toLowerCase(Locale.US);
        return !name.contains("padding")
                && !name.contains("margin")
                && !name.contains("width")
                && !name.contains("height")
                && !name.contains("left")
                && !name.contains("right")
                && !name.contains("top")
                && !name.contains("bottom");
    }

    @Override
    protected void onGetAttributes(View node, AttributeAccumulator accumulator) {
        Map<String, String> attrs = ComponentInfoUtils.getAttributes(node);
        // Each component attribute is copied under its own name.
        if (attrs.size() > 0) {
            for (Map.Entry<String, String> entry : attrs.entrySet()) {
                accumulator.store(entry.getKey(), entry.getValue());
            }
        }

        if (null != node) {
            boolean isVisible = node.isShown();
            // Visibility is added only when the view is not shown, so visible views get no extra
            // attribute.
            if (!isVisible) {
                accumulator.store("visibility", String.valueOf(isVisible));
            }
        }
    }

    @Override
    protected String onGetNodeName(View node) {
        // The inspector shows the component id as the element name instead of the view class.
        return ComponentInfoUtils.getComponentId(node);
    }

    @Override
    protected void onGetStyles(View node, String ruleName, StyleAccumulator accumulator) {
        if (null == node) {
            return;
        }
        Map<String, String> styles = ComponentInfoUtils.getStyles(node);
        if (styles.size() > 0) {
            for (Map.Entry<String, String> entry : styles.entrySet()) {
                String styleName = entry.getKey();
                String styleValue = entry.getValue();
                // The v- copy keeps every declared style, including the layout ones that filter
                // excludes.
                accumulator.store("v-" + styleName, styleValue, false);
                // Layout-related names are skipped here so the actual geometry stored below is the
                // only unprefixed value.
                if (filter(entry.getKey())) {
                    accumulator.store(styleName, styleValue, false);
                }
            }
        }

        // Bounds in pixels relative to the parent, taken from the last layout pass.
        accumulator.store("left", String.valueOf(node.getLeft()), false);
        accumulator.store("top", String.valueOf(node.getTop()), false);
        accumulator.store("right", String.valueOf(node.getRight()), false);
        accumulator.store("bottom", String.valueOf(node.getBottom()), false);
        accumulator.store("width", String.valueOf(node.getWidth()), false);
        accumulator.store("height", String.valueOf(node.getHeight()), false);
        // Padding is listed only when at least one side is nonzero.
        if (node.getPaddingTop() != 0
                || node.getPaddingBottom() != 0
                || node.getPaddingLeft() != 0
                || node.getPaddingRight() != 0) {
            accumulator.store("padding-left", String.valueOf(node.getPaddingLeft()), false);
            accumulator.store("padding-top", String.valueOf(node.getPaddingTop()), false);
            accumulator.store("padding-right", String.valueOf(node.getPaddingRight()), false);
            accumulator.store("padding-bottom", String.valueOf(node.getPaddingBottom()), false);
        }
        // Unlike onGetAttributes, the styles always include visibility, whether true or false.
        accumulator.store("visibility", String.valueOf(node.isShown()), false);
    }
}
