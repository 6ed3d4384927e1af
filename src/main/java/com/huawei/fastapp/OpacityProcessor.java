/*
 * Resolves an opacity attribute to a property value defaulting to 1, and applies it as the view's
 * alpha.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * 透明度处理器
 *
 * @param <T> 控件类型
 *
 */
public class OpacityProcessor<T extends View> implements ViewBinder<T> {

    private static final String TAG = "OpacityProcessor";

    private static final int DEFAULT_OPACITY = 1;

    @Override
    @NonNull
    public PropertyValue resolve(String name, Object object) {
        return ValueFactory.create(object, DEFAULT_OPACITY);
    }

    @Override
    public void bindValue(@NonNull T view, String attrName, PropertyValue propertyValue) {
        // Missing, undefined or non-numeric values reset alpha to 1.
        if (propertyValue == null || !propertyValue.isNumber() || PropertyValue.UNDEFINED.equals(propertyValue)) {
            view.setAlpha(DEFAULT_OPACITY);
            return;
        }

        float result;
        float originResult = propertyValue.getNumber().floatValue();
        // Out-of-range values fall back to fully opaque rather than being clamped: 1.5 or -0.2
        // both give 1, while 0.4 stays 0.4.
        if (originResult < 0 || originResult > 1) {
            result = DEFAULT_OPACITY;
        } else {
            result = originResult;
        }

        view.setAlpha(result);
    }

    @Override
    public boolean isImmediate() {
        return ProcessorDefaults.isImmediate(this);
    }
}
