/*
 * Parses stroke widths written as "<number>dp" into numbers, then sets them on a ColorTarget as
 * pixels using the display density.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

/**
 * 处理dp类型的stroke
 */
public class StrokeWidthParser implements ViewBinder<ColorTarget> {
    @NonNull
    @Override
    public PropertyValue resolve(String s, Object o) {
        // Only strings ending in "dp" are parsed; every other value gives -1. For example, "2dp"
        // is cut to "2" and parsed with -1 as the fallback, while "2px" gives -1 directly.
        if (o instanceof String) {
            String calValue = (String) o;
            if (calValue.endsWith("dp")) {
                String trim = calValue.substring(0, calValue.length() - 2);
                return new PropertyValue.NumberValue(DimensionUtils.parseNumber(trim, -1));
            }
        }
        return new PropertyValue.NumberValue(-1);
    }

    @Override
    public void bindValue(@NonNull ColorTarget colorTarget, String s, PropertyValue propertyValue) {
        // The density comes from both the target's context and its app instance, and the parsed
        // number, including -1, is passed to toPixel.
        colorTarget.setStrokeWidth(DimensionUtils.toPixel(
                DimensionUtils.getDensity(colorTarget.getContext(), DimensionUtils.getAppInstance(colorTarget)),
                propertyValue.getNumber()));
    }

    @Override
    public boolean isImmediate() {
        // Uses the interface's default behaviour unchanged.
        return ViewBinder.super.isImmediate();
    }
}
