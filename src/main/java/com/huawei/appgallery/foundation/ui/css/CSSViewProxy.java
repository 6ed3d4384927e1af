package com.huawei.appgallery.foundation.ui.css;

import android.view.View;

/**
 * A view with the rule it is being styled from.
 */
public class CSSViewProxy {
    private final View view;

    private final CSSRule rule;

    public CSSViewProxy(View view, CSSRule rule) {
        this.view = view;
        this.rule = rule;
    }

    public View getView() {
        return view;
    }

    public CSSRule getRule() {
        return rule;
    }
}
