package com.huawei.fastapp.api.view;

import android.view.View;
import android.widget.Checkable;

import com.taobao.weex.ui.component.WXComponent;

/**
 * Passes a view's drawable state (pressed, focused, disabled, checked) to its component, so the
 * component's pseudo-class styles (:active, :focus, :disabled, :checked) follow the view.
 */
public final class SandboxUtils {
    private SandboxUtils() {
    }

    public static void applyComponentState(View view, WXComponent component) {
        if (view == null || component == null) {
            return;
        }
        component.onStateChanged("active", view.isPressed());
        component.onStateChanged("focus", view.isFocused());
        component.onStateChanged("disabled", !view.isEnabled());
        if (view instanceof Checkable) {
            component.onStateChanged("checked", ((Checkable) view).isChecked());
        }
    }
}
