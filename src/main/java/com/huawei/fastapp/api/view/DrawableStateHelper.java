/*
 * Turns a view's current drawable state into "checked" and "focus" notifications on its bound
 * component, so host views can call it from drawableStateChanged.
 */
package com.huawei.fastapp.api.view;

import android.view.View;

import com.taobao.weex.ui.component.WXComponent;

public class DrawableStateHelper {

    public static void updateDrawableState(View view, WXComponent component) {
        if (component == null) {
            return;
        }
        int[] states = view.getDrawableState();
        boolean hasCheckedState = false;
        boolean hasFocusedState = false;

        for (int state : states) {
            if (state == android.R.attr.state_checked) {
                hasCheckedState = true;
                continue;
            }

            if (state == android.R.attr.state_focused) {
                hasFocusedState = true;
                continue;
            }
        }

        // Both states are reported on every call, false included, so the component sees a state
        // being cleared as well as set.
        component.onStateChanged("checked", hasCheckedState);
        component.onStateChanged("focus", hasFocusedState);
    }
}
