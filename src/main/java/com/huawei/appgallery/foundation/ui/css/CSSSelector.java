package com.huawei.appgallery.foundation.ui.css;

import android.text.TextUtils;

/**
 * A path of nested selectors separated by spaces (".card .title"); getRule finds the rule it
 * names below a parent rule, or null.
 */
public class CSSSelector {
    private final String[] parts;

    public CSSSelector(String selector) {
        this.parts = TextUtils.isEmpty(selector) ? new String[0] : selector.trim().split("\\s+");
    }

    public CSSRule getRule(CSSRule parent) {
        if (parent == null || parts.length == 0) {
            return null;
        }
        CSSRule rule = parent;
        for (String part : parts) {
            rule = rule.getChild(part);
            if (rule == null) {
                return null;
            }
        }
        return rule;
    }
}
