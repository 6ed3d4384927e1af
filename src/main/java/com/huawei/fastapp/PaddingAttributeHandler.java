/*
 * Applies a padding value to an ImageLoadView. It converts the resolved float to pixels with the
 * view's display scale, picks an Edge from the attribute key, and passes both to
 * target.setImageAlpha. resolve turns a raw value into a float with a second argument of 0, and
 * isImmediate returns true.
 */
package com.huawei.fastapp;

import android.widget.ImageView;

import androidx.annotation.NonNull;

public class PaddingAttributeHandler extends ImageAttributeHandler {
    @Override
    public void applyValue(@NonNull ImageView view, @NonNull ImageLoadView target, String key, PropertyValue propertyValue) {
        Edge edge;
        // The scale comes from the view's context and configuration, so the same raw value can
        // give different pixel counts on different screens.
        int padding = DimensionUtils.toPixel(
                DimensionUtils.getScale(view.getContext(), DimensionUtils.getViewConfig(view)),
                propertyValue.getFloat());
        int index;
        // The key is first mapped to an index: 0 padding, 1 left, 2 right, 3 top, 4 bottom, and -1
        // for any other key.
        switch (key) {
            case "paddingLeft":
                index = 1;
                break;
            case "padding":
                index = 0;
                break;
            case "paddingTop":
                index = 3;
                break;
            case "paddingBottom":
                index = 4;
                break;
            case "paddingRight":
                index = 2;
                break;
            default:
                index = -1;
                break;
        }
        if (index == 0) {
            edge = Edge.ALL;
        } else if (index == 1) {
            edge = Edge.LEFT;
        } else if (index == 2) {
            edge = Edge.RIGHT;
        } else if (index == 3) {
            edge = Edge.TOP;
        } else if (index != 4) {
            return;
        } else {
            edge = Edge.BOTTOM;
        }
        target.setImageAlpha(edge, padding);
    }

    @Override
    @NonNull
    public PropertyValue resolve(String key, Object value) {
        return ValueFactory.ofFloat(value, 0.0F);
    }

    @Override
    public boolean isImmediate() {
        return true;
    }
}
