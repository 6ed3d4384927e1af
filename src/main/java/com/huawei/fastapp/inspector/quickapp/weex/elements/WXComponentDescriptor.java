/*
 * Describes a Weex component to the Stetho element inspector as a tree node. Both style methods
 * read the same getStyles map: onGetStyleRuleNames lists its outer keys as rule names, and
 * onGetStyles later looks up one of those names and stores that rule's entries. A name that is
 * missing from the map, or a map that is null, yields no properties. Highlighting works in the
 * host view's own coordinates. A hit test at any point returns the component that was asked.
 */
package com.huawei.fastapp.inspector.quickapp.weex.elements;

import android.graphics.Rect;
import android.view.View;

import com.facebook.stetho.inspector.elements.AbstractChainedDescriptor;
import com.facebook.stetho.inspector.elements.AttributeAccumulator;
import com.facebook.stetho.inspector.elements.StyleAccumulator;
import com.facebook.stetho.inspector.elements.StyleRuleNameAccumulator;
import com.facebook.stetho.inspector.elements.android.HighlightableDescriptor;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;

/**
 * Descriptor of a page component: its tag is the node name, its ref and attributes are the node's
 * attributes, its styles (by state: "normal", "active", ...) are its style rules, and its host
 * view is what gets highlighted.
 */
public class WXComponentDescriptor extends AbstractChainedDescriptor<WXComponent>
        implements HighlightableDescriptor<WXComponent> {

    @Override
    protected String onGetNodeName(WXComponent element) {
        // A null component type falls back to the Java class's simple name, so every node still
        // gets a name to show.
        String type = element.getComponentType();
        return type == null ? element.getClass().getSimpleName() : type;
    }

    @Override
    protected void onGetAttributes(WXComponent element, AttributeAccumulator attributes) {
        if (element.getRef() != null) {
            attributes.store("ref", element.getRef());
        }
        Map<String, Object> attrs = element.getAttrs();
        if (attrs != null) {
            for (Map.Entry<String, Object> entry : attrs.entrySet()) {
                // Values go through String.valueOf, so a null value shows as the text "null" and a
                // number as its decimal text.
                attributes.store(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    @Override
    protected void onGetStyleRuleNames(WXComponent element, StyleRuleNameAccumulator accumulator) {
        Map<String, Map<String, Object>> styles = element.getStyles();
        if (styles != null) {
            for (String state : styles.keySet()) {
                accumulator.store(state, false);
            }
        }
    }

    @Override
    protected void onGetStyles(WXComponent element, String ruleName, StyleAccumulator accumulator) {
        Map<String, Map<String, Object>> styles = element.getStyles();
        // A null style map and an unknown rule name both end the method before anything is stored.
        Map<String, Object> rule = styles == null ? null : styles.get(ruleName);
        if (rule == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : rule.entrySet()) {
            accumulator.store(entry.getKey(), String.valueOf(entry.getValue()), false);
        }
    }

    @Override
    public View getViewAndBoundsForHighlighting(WXComponent element, Rect bounds) {
        View view = element.getHostView();
        if (view != null && bounds != null) {
            // The bounds start at 0,0 and span the view's current width and height. A view that
            // has not been laid out yet reports 0 by 0.
            bounds.set(0, 0, view.getWidth(), view.getHeight());
        }
        return view;
    }

    @Override
    public Object getElementToHighlightAtPosition(WXComponent element, int x, int y, Rect bounds) {
        // The x, y and bounds are ignored and the same component is returned, so picking a point
        // never selects a different element.
        return element;
    }
}
