/*
 * Applies a direction value to a ColorTarget, falling back to "auto" plus the inherited locale
 * step when no value is given.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

/**
 * Handle direction attribute.
 */
public class DirectionAttributeHandler extends DirectionHandler<ColorTarget> {
    @Override
    public void bindValue(@NonNull ColorTarget target, String key, PropertyValue value) {
        if (null == value || PropertyValue.EMPTY.equals(value)
                || value.getString() == null) {
            // A null value, EMPTY or a null string all take this path.
            target.setDirection("auto");
            applyLayoutDirectionFromLocale(target);
        } else {
            // change the actual layout direction
            target.setDirection(value.getString());
        }
    }
}
