/*
 * Binds a text color onto a TextView. resolve turns the raw value into a color, falling back to a
 * default parsed once from a fixed hex string, and bindValue applies the number or that same
 * default when it is missing.
 */
package com.huawei.fastapp;

import android.widget.TextView;

import androidx.annotation.NonNull;

public class TextColorAttributeHandler implements ViewBinder<TextView> {
    private static final String DEFAULT_COLOR_TEXT = "#8a000000";
    /**
     * Filled on first use by getDefaultColor and reused after that.
     */
    private static Integer cachedDefaultColor;

    @Override
    @NonNull
    public PropertyValue resolve(String key, Object value) {
        return ValueFactory.ofColor(value, getDefaultColor());
    }

    @Override
    public boolean isImmediate() {
        return ProcessorDefaults.isImmediate(this);
    }

    @Override
    public void bindValue(@NonNull TextView view, String key, PropertyValue propertyValue) {
        Number color = propertyValue.getNumber();
        // A resolved value with no number, for example an unparsable color, falls back to the
        // cached default.
        view.setTextColor(color != null ? color.intValue() : getDefaultColor());
    }

    private static int getDefaultColor() {
        if (cachedDefaultColor == null) {
            cachedDefaultColor = ColorParser.parseColor(DEFAULT_COLOR_TEXT);
        }
        return cachedDefaultColor;
    }
}
