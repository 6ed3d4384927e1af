/*
 * Turns a raw option into an integer property value and passes it to the target's setPercent.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

/**
 * PercentValueAdapter
 *
 */
public class PercentValueAdapter implements ViewBinder<ColorTarget> {
    @Override
    public boolean isImmediate() {
        return ProcessorDefaults.isImmediate(this);
    }

    @NonNull
    @Override
    public PropertyValue resolve(String name, Object option) {
        // If the option is neither a Number nor a parseable String, it becomes 0. For example,
        // 42.9 becomes 42, "75" becomes 75, and "75%" becomes 0.
        int value = 0;
        if (option instanceof Number) {
            value = ((Number) option).intValue();
        } else if (option instanceof String) {
            try {
                value = Integer.parseInt((String) option);
            } catch (NumberFormatException ignored) {
            }
        }
        return new PropertyValue.IntValue(value);
    }

    @Override
    public void bindValue(@NonNull ColorTarget target, String name, PropertyValue value) {
        target.setPercent(value.asInteger().intValue());
    }
}
