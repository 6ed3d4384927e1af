/*
 * One node of a rule tree. Each rule owns a declaration created with it and maps child selectors
 * to child rules in insertion order, and CSSSelector walks these maps one selector at a time.
 */
package com.huawei.appgallery.foundation.ui.css;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A style rule: its own declaration and the rules nested in it, by selector (".body").
 */
public class CSSRule {
    private final String selector;

    private final CSSDeclaration styleDeclaration = new CSSDeclaration();

    private final Map<String, CSSRule> children = new LinkedHashMap<>();

    public CSSRule(String selector) {
        this.selector = selector;
    }

    public String getSelector() {
        return selector;
    }

    public CSSDeclaration getStyleDeclaration() {
        return styleDeclaration;
    }

    public CSSRule getChild(String childSelector) {
        return children.get(childSelector);
    }

    public void addChild(CSSRule rule) {
        if (rule != null) {
            // A second child with the same selector replaces the first and drops its whole
            // subtree; a null rule is ignored.
            children.put(rule.getSelector(), rule);
        }
    }

    public Map<String, CSSRule> getChildren() {
        // Read-only view; children are added only through addChild.
        return Collections.unmodifiableMap(children);
    }
}
