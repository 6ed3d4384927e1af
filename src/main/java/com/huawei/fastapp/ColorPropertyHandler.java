/*
 * Turns a raw property value into a color PropertyValue and applies its integer to a ColorTarget
 * through setColor; immediacy is left to ProcessorDefaults.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

public class ColorPropertyHandler implements ViewBinder<ColorTarget> {
    private static final int DEFAULT_COLOR = 0xFF33B4FF;

    @NonNull
    @Override
    public PropertyValue resolve(String name, Object key) {
        // DEFAULT_COLOR is an opaque color handed to the parser along with every key.
        return ValueFactory.parseColor(key, DEFAULT_COLOR);
    }

    @Override
    public void bindValue(@NonNull ColorTarget view, String name, PropertyValue value) {
        view.setColor(value.getInteger());
    }

    @Override
    public boolean isImmediate() {
        return ProcessorDefaults.isImmediate(this);
    }
}
