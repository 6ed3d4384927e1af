/*
 * Binds the "checked" attribute: resolve turns its value into a boolean PropertyValue, and
 * bindValue passes that boolean to a FormElement or CheckableElement view.
 */
package com.huawei.fastapp;

import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * checked属性处理类
 *
 */
public class CheckedAttributeHandler implements ViewBinder<TextView> {
    private static final String TAG = "CheckedAttributes";
    @Override
    @NonNull
    public PropertyValue resolve(String name, Object value) {
        if ("checked".equals(name)) {
            return ValueFactory.ofBoolean(value, false);
        }
        // Any other attribute name resolves to NONE, so this handler leaves it alone.
        return PropertyValue.NONE;
    }

    @Override
    public void bindValue(@NonNull TextView view, String attr, PropertyValue value) {
        if (value == null) {
            return;
        }
        if ("checked".equals(attr)) {
            // FormElement is tested first, so a view that implements both types is set only
            // through it; other TextViews are left unchanged.
            if (view instanceof FormElement) {
                ((FormElement) view).setHostViewChecked(value.asBoolean());
            } else if (view instanceof CheckableElement) {
                ((CheckableElement) view).setHostViewChecked(value.asBoolean());
            }
        }
    }

    @Override
    public boolean isImmediate() {
        return false;
    }
}
