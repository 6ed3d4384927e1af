package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.yoga.YogaNode;

/**
 * Binds a flex item's own styles on its Yoga node: flex, flexGrow, flexShrink and flexBasis (a
 * dimension, a percent or auto). Views outside a Yoga container have nothing to set.
 */
public class FlexHandler<T extends View> implements ViewBinder<T> {
    @NonNull
    @Override
    public PropertyValue resolve(String name, Object value) {
        if ("flexBasis".equals(name)) {
            return ValueFactory.parseDimension(value);
        }
        // flex and flexGrow default to 0, flexShrink to 1, as in CSS.
        return ValueFactory.create(value, "flexShrink".equals(name) ? 1f : 0f);
    }

    @Override
    public void bindValue(@NonNull T view, String name, PropertyValue value) {
        YogaNode node = WidthHandler.nodeOf(view);
        if (node == null || value == null) {
            return;
        }
        switch (name) {
            case "flex":
                node.setFlex(value.getFloat());
                break;
            case "flexGrow":
                node.setFlexGrow(value.getFloat());
                break;
            case "flexShrink":
                node.setFlexShrink(value.getFloat());
                break;
            case "flexBasis":
                if (value.isPercent()) {
                    node.setFlexBasisPercent(value.getPercent() * 100f);
                } else if (value.isNumber() || value.isDp()) {
                    node.setFlexBasis(WidthHandler.toPx(view, value));
                } else {
                    node.setFlexBasisAuto();
                }
                break;
            default:
                return;
        }
        view.requestLayout();
    }

    @Override
    public boolean isImmediate() {
        return true;
    }
}
