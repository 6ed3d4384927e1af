/*
 * Binds a boolean property to a view's enabled state in inverted form. A true value disables the
 * view, while false, a missing value or a non-boolean value leaves it enabled.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

public class EnabledViewBinder<T extends View> implements ViewBinder<T> {
    @Override
    @NonNull
    public PropertyValue resolve(String propertyName, Object expression) {
        return ValueFactory.ofBoolean(expression, false);
    }

    @Override
    public void bindValue(@NonNull T view, String propertyName, PropertyValue value) {
        if (!ValueUtils.isEmpty(value) && value.isBoolean()) {
            view.setEnabled(!value.getBoolean());
            return;
        }
        view.setEnabled(true);
    }

    @Override
    public boolean isImmediate() {
        return true;
    }
}
