/*
 * Applies border radius styles to an ImageView. resolveRadius turns the parsed value into a number
 * with a flag, then applyValue maps the style name to one or two corner handles on the
 * StyleTarget.
 */
package com.huawei.fastapp;

import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * radius
 */
public class BorderRadiusStyle extends StylePropertyHandler {
    private static final String TAG = "RadiusStyle";

    /**
     * Dimensions become pixels using the view's scale, and their flag is false. Percentages keep
     * their raw percent value with the flag set to true. Anything else yields NaN, which
     * applyValue treats as "do nothing".
     */
    private EnabledValue resolveRadius(@NonNull ImageView target, PropertyValue value) {
        float radius;
        if (value.isDimension()) {
            radius = DimensionUtils.toPixel(
                    DimensionUtils.getScale(target.getContext(), DimensionUtils.getViewConfig(target)),
                    value.getDimension());
            return new EnabledValue(radius, false);
        } else if (value.isPercent()) {
            radius = value.getPercent();
            return new EnabledValue(radius, true);
        }
        return new EnabledValue(Float.NaN, false);
    }

    @NonNull
    @Override
    public PropertyValue createValue(String value, Object context) {
        return ValueFactory.parseDimension(context);
    }

    @Override
    public void applyValue(@NonNull ImageView target, @NonNull StyleTarget styleTarget, String value, PropertyValue styleValue) {
        EnabledValue enabledValue = resolveRadius(target, styleValue);
        // Both NaN and infinite radii are dropped here, so an unparsable value leaves the current
        // radius unchanged.
        if (FloatValueUtils.isNotFinite(enabledValue.value)) {
            return;
        }
        ResizeHandle resizeHandle;
        // Each single corner sets its horizontal handle first and then its vertical one after the
        // switch, so one value gives a circular corner. "borderRadius" is applied once through
        // ALL. Any other property name returns without changes.
        switch (value) {
            case "borderTopLeftRadius" :
                styleTarget.applyTransform(ResizeHandle.LEFT_TOP_H, enabledValue.value, enabledValue.enabled);
                resizeHandle = ResizeHandle.LEFT_TOP_V;
                break;
            case "borderTopRightRadius" :
                styleTarget.applyTransform(ResizeHandle.RIGHT_TOP_H, enabledValue.value, enabledValue.enabled);
                resizeHandle = ResizeHandle.RIGHT_TOP_V;
                break;
            case "borderBottomLeftRadius" :
                styleTarget.applyTransform(ResizeHandle.LEFT_BOTTOM_H, enabledValue.value, enabledValue.enabled);
                resizeHandle = ResizeHandle.LEFT_BOTTOM_V;
                break;
            case "borderBottomRightRadius" :
                styleTarget.applyTransform(ResizeHandle.RIGHT_BOTTOM_H, enabledValue.value, enabledValue.enabled);
                resizeHandle = ResizeHandle.RIGHT_BOTTOM_V;
                break;
            case "borderRadius" :
                resizeHandle = ResizeHandle.ALL;
                break;
            default:
                return;
        }
        // The one call shared by every accepted case.
        styleTarget.applyTransform(resizeHandle, enabledValue.value, enabledValue.enabled);
    }
}
