/*
 * Binds a raw value to a TextView's text: resolve wraps it with ValueFactory.ofString, bindValue
 * writes that string to the view, and isImmediate returns true.
 */
package com.huawei.fastapp;

import android.widget.TextView;

import androidx.annotation.NonNull;

public class ButtonTextBinder implements ViewBinder<TextView> {
    @NonNull
    @Override
    public PropertyValue resolve(String node, Object value) {
        return ValueFactory.ofString(value, "");
    }

    @Override
    public void bindValue(@NonNull TextView view, String node, PropertyValue value) {
        view.setText(value.getString());
    }

    @Override
    public boolean isImmediate() {
        return true;
    }
}
