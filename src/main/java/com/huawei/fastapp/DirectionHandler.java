/*
 * Binds a direction attribute to a view. resolve turns string values into a PropertyValue.
 * bindValue maps "ltr" and "rtl" to fixed directions and any other or missing value to the
 * direction of the current locale configuration. applyDirection sets the view's layout and text
 * direction together with the Yoga node's direction, so view drawing and flexbox layout agree.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.yoga.YogaDirection;
import com.facebook.yoga.YogaNode;

public class DirectionHandler<T extends View> implements ViewBinder<T> {
    @NonNull
    @Override
    public PropertyValue resolve(String attrName, Object attrValue) {
        // Non-string values resolve to NONE, which bindValue treats the same as an absent value.
        if (attrValue instanceof String) {
            return ValueFactory.createValue(attrValue.toString(), "auto");
        }
        return PropertyValue.NONE;
    }

    @Override
    public void bindValue(@NonNull T view, String attrName, PropertyValue value) {
        if (value == null || PropertyValue.NONE.equals(value) || value.getStringValue() == null) {
            applyLayoutDirectionFromLocale(view);
            return;
        }
        String valueDirection = value.getStringValue();
        switch (valueDirection) {
            case "ltr":
                applyDirection(view, View.LAYOUT_DIRECTION_LTR,
                        View.TEXT_DIRECTION_LTR, YogaDirection.LTR);
                break;
            case "rtl":
                applyDirection(view, View.LAYOUT_DIRECTION_RTL,
                        View.TEXT_DIRECTION_RTL, YogaDirection.RTL);
                break;
            // Any other string, such as "auto", falls back to the locale's direction.
            default:
                applyLayoutDirectionFromLocale(view);
        }
    }

    protected void applyLayoutDirectionFromLocale(T view) {
        if (view.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            applyDirection(view, View.LAYOUT_DIRECTION_RTL, View.TEXT_DIRECTION_RTL, YogaDirection.RTL);
        } else {
            applyDirection(view, View.LAYOUT_DIRECTION_LTR, View.TEXT_DIRECTION_LTR, YogaDirection.LTR);
        }
    }

    protected void applyDirection(T view, int layoutDirection, int textDirection, YogaDirection yogaDirection) {
        YogaNode node = YogaNodeUtil.findYogaNode(view);
        view.setLayoutDirection(layoutDirection);
        view.setTextDirection(textDirection);
        // The view itself is updated even when no Yoga node is found; only the node's direction is
        // skipped then.
        if (node != null) {
            node.setDirection(yogaDirection);
        }
    }


    @Override
    public boolean isImmediate() {
        return ProcessorDefaults.isImmediate(this);
    }
}
