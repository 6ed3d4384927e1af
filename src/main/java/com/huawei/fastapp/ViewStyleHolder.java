/*
 * Pairs a view with a ParamBuilder style and applies the style through CardDecorator, either to
 * the held view or to another target. Both apply methods return this so calls can be chained. No
 * shown method changes the held view or style after construction.
 */
package com.huawei.fastapp;

import android.view.View;

public class ViewStyleHolder {
    private ParamBuilder style;
    private View view;

    public ViewStyleHolder(View target, ParamBuilder style) {
        this.view = target;
        this.style = style;
    }

    public ParamBuilder getStyle() {
        return style;
    }

    public View getView() {
        return view;
    }

    public ViewStyleHolder apply() {
        return applyTo(view);
    }

    /**
     * Uses only the held style; the held view is left untouched when a different target is passed.
     */
    public ViewStyleHolder applyTo(View target) {
        CardDecorator.of(target, style).apply();
        return this;
    }
}
