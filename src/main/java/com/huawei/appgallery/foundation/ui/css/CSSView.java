/*
 * wrap pairs a view with a rule, and render applies the rule to that view and, optionally, to its
 * descendants. apply first offers a RenderListener view a CSSViewProxy and sets backgroundColor
 * and fontColor itself only when the view declines. A descendant is matched only against rules
 * nested directly under the rule in effect above it.
 */
package com.huawei.appgallery.foundation.ui.css;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSMonoColor;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;

/**
 * Applies a rule to a view: a view that is a RenderListener styles itself, other views get the
 * backgroundColor and (text views) fontColor of the rule. With children, each child view whose tag
 * is a selector of a nested rule is styled from that rule.
 */
public class CSSView {
    private final View view;

    private final CSSRule rule;

    private CSSView(View view, CSSRule rule) {
        this.view = view;
        this.rule = rule;
    }

    public static CSSView wrap(View view, CSSRule rule) {
        return new CSSView(view, rule);
    }

    public void render() {
        render(true);
    }

    public void render(boolean withChildren) {
        // wrap accepts nulls, so the check happens here; without both a view and a rule nothing is
        // styled.
        if (view == null || rule == null) {
            return;
        }
        apply(view, rule);
        // The root view is styled in every case; its descendants are walked only when it is a
        // ViewGroup and withChildren is true.
        if (withChildren && view instanceof ViewGroup) {
            renderChildren((ViewGroup) view, rule);
        }
    }

    private static void renderChildren(ViewGroup group, CSSRule rule) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A child is styled only when its tag is a String naming a direct child rule. A
            // missing, non-String or unmatched tag leaves the view as it is.
            CSSRule childRule = null;
            Object tag = child.getTag();
            if (tag instanceof String) {
                childRule = rule.getChild((String) tag);
            }
            if (childRule != null) {
                apply(child, childRule);
            }
            if (child instanceof ViewGroup) {
                // Falls back to the same rule for untagged containers, so a wrapper layout does
                // not break the chain. For example, a view tagged ".title" inside an untagged
                // layout under ".card" still gets the ".card" rule's ".title" child.
                renderChildren((ViewGroup) child, childRule != null ? childRule : rule);
            }
        }
    }

    private static void apply(View view, CSSRule rule) {
        // A RenderListener that returns true takes over completely and the default colors below
        // are skipped; one that returns false still gets them.
        if (view instanceof RenderListener && ((RenderListener) view).onRenderReady(new CSSViewProxy(view, rule))) {
            return;
        }
        CSSDeclaration declaration = rule.getStyleDeclaration();
        CSSValue background = declaration.getPropertyValue("backgroundColor");
        // Colors that failed to parse were never stored, so the view keeps its current background.
        if (background instanceof CSSMonoColor) {
            view.setBackgroundColor(((CSSMonoColor) background).getColor());
        }
        CSSValue fontColor = declaration.getPropertyValue("fontColor");
        // Only TextView and its subclasses take fontColor; other views ignore it.
        if (fontColor instanceof CSSMonoColor && view instanceof TextView) {
            ((TextView) view).setTextColor(((CSSMonoColor) fontColor).getColor());
        }
    }
}
