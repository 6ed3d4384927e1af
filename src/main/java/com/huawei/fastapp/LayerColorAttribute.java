package com.huawei.fastapp;

import androidx.annotation.NonNull;

public class LayerColorAttribute implements ViewBinder<ColorTarget> {

    /**
     * The fallback colour handed to the colour parser, in ARGB with full alpha.
     */
    private static final int DEFAULT_LAYER_COLOR = 0xfff0f0f0;

    @Override
    @NonNull
    public PropertyValue resolve(String key, Object value) {
        return ValueFactory.createColor(value, DEFAULT_LAYER_COLOR);
    }

    @Override
    public boolean isImmediate() { return ProcessorDefaults.isImmediate(this); }

    @Override
    public void bindValue(@NonNull ColorTarget target, String key, PropertyValue value) {
        // Expects the resolved value to hold an integer colour, as produced by resolve.
        target.setLayerColor(value.getInteger());
    }
}
