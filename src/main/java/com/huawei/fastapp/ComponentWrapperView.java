/*
 * View subclass that adds nothing to BaseComponentView beyond a Context-only constructor.
 */
package com.huawei.fastapp;

import android.content.Context;

public class ComponentWrapperView extends BaseComponentView {
    public ComponentWrapperView(Context context) {
        super(context);
    }
}
