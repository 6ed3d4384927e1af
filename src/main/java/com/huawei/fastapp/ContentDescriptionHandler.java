/*
 * Binds a contentDescription attribute onto a view. resolve wraps the raw value unchanged.
 * bindValue first stores the view's current description in the node properties and then applies
 * the new one.
 */
package com.huawei.fastapp;

import app.memory.util.ObjectUtils;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * set the attribute "contentDescription"
 *
 */
public class ContentDescriptionHandler<T extends View> implements ViewBinder<T> {
    @NonNull
    @Override
    public PropertyValue resolve(String key, Object value) {
        return PropertyValue.of(value);
    }

    @Override
    public void bindValue(@NonNull T element, String name, PropertyValue value) {
        NodeProperties properties = NestedMapUtils.getProperties(element);
        CharSequence defaultText = element.getContentDescription();
        properties.setText(defaultText);
        // An empty value sets the description from the text held in the properties rather than
        // clearing it.
        if (ValueUtils.isEmpty(value)) {
            element.setContentDescription(properties.getText());
        } else {
            String valueStr = value.toString();
            // Returns early when the text already matches, so setContentDescription is not called
            // again.
            if (TextUtils.equals(valueStr, element.getContentDescription())) {
                return;
            }
            element.setContentDescription(valueStr);
        }
    }

    @Override
    public boolean isImmediate() {
        return ProcessorDefaults.isImmediate(this);
    }
}
