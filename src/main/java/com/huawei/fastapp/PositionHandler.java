package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaPositionType;

/**
 * Binds position ("absolute" and "fixed" take the view out of the flow, anything else keeps it
 * relative) and the offsets top, bottom, left and right on the view's Yoga node. A percent offset
 * is taken of the parent's current width (left, right) or height (top, bottom).
 */
public class PositionHandler<T extends View> implements ViewBinder<T> {
    @NonNull
    @Override
    public PropertyValue resolve(String name, Object value) {
        if ("position".equals(name)) {
            return ValueFactory.ofString(value, "relative");
        }
        return ValueFactory.parseDimension(value);
    }

    @Override
    public void bindValue(@NonNull T view, String name, PropertyValue value) {
        YogaNode node = WidthHandler.nodeOf(view);
        if (node == null || value == null) {
            return;
        }
        switch (name) {
            case "position":
                String type = value.getString();
                node.setPositionType("absolute".equals(type) || "fixed".equals(type)
                    ? YogaPositionType.ABSOLUTE : YogaPositionType.RELATIVE);
                break;
            case "top":
                node.setPosition(YogaEdge.TOP, offset(view, value, false));
                break;
            case "bottom":
                node.setPosition(YogaEdge.BOTTOM, offset(view, value, false));
                break;
            case "left":
                node.setPosition(YogaEdge.LEFT, offset(view, value, true));
                break;
            case "right":
                node.setPosition(YogaEdge.RIGHT, offset(view, value, true));
                break;
            default:
                return;
        }
        view.requestLayout();
    }

    private float offset(View view, PropertyValue value, boolean horizontal) {
        if (value.isPercent()) {
            View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
            int size = parent == null ? 0 : (horizontal ? parent.getWidth() : parent.getHeight());
            return size * value.getPercent();
        }
        if (value.isNumber() || value.isDp()) {
            return WidthHandler.toPx(view, value);
        }
        return 0f;
    }

    @Override
    public boolean isImmediate() {
        return true;
    }
}
