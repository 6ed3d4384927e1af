/*
 * Parses and applies a fixed set of attributes for an ImageView-backed video element.
 * parseAttribute turns raw values into string, boolean or length PropertyValues, and
 * applyAttribute forwards each one to a StyleTarget setter, converting lengths through toLength.
 * Unknown names parse to an empty PropertyValue and are ignored when applied.
 */
package com.huawei.fastapp;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public class VideoPropertyHandler extends StylePropertyHandler {
    private static final String UNIT_DP = "dp";
    private static final String UNIT_PERCENT = "%";

    /**
     * Produces an EnabledValue whose flag marks a fraction. dp values become pixels using the
     * view's density scale, plain numbers pass through, percents keep their fraction with the flag
     * set, and anything else yields 0 unflagged.
     */
    private EnabledValue toLength(View view, PropertyValue value) {
        if (value.isDp()) {
            return new EnabledValue(DimensionUtils.dpToPx(
                    DimensionUtils.getScale(view.getContext(), DimensionUtils.getDensityBase(view)), value.getDp()),
                    false);
        }
        if (value.isNumber()) {
            return new EnabledValue(value.getNumber().floatValue(), false);
        }
        if (value.isPercent()) {
            return new EnabledValue(value.getPercent(), true);
        }
        return new EnabledValue(0f, false);
    }

    @NonNull
    @Override
    public PropertyValue parseAttribute(String name, Object value) {
        PropertyValue propertyValue;
        switch (name) {
            case "src":
            case "filter":
                propertyValue = ValueFactory.toStringValue(value, null);
                break;
            case "noCache":
            case "autoplay":
            case "networkenhance":
                propertyValue = ValueFactory.toBooleanValue(value);
                break;
            case "clipX":
            case "clipY":
                propertyValue = parseValue(value, 0);
                break;
            default:
                propertyValue = new PropertyValue();
        }
        return propertyValue;
    }

    /**
     * Numbers are kept as they are. "12dp" drops the last two characters and parses 12 as dp,
     * falling back to the default; "50%" cuts at the first % and yields 0.5, falling back to 0.
     * Other strings go to ValueFactory.parseLength, and values that are neither string nor number
     * give the default.
     */
    private PropertyValue parseValue(Object value, Number defaultValue) {
        if (value instanceof Number) {
            return new PropertyValue.NumberValue((Number) value);
        }
        if (value instanceof String) {
            String stringValue = value.toString();
            if (stringValue.endsWith(UNIT_DP)) {
                stringValue = stringValue.substring(0, stringValue.length() - 2);
                return new PropertyValue.DpValue(DimensionUtils.parseFloat(stringValue, defaultValue.floatValue()));
            } else if (stringValue.endsWith(UNIT_PERCENT)) {
                stringValue = stringValue.substring(0, stringValue.indexOf(UNIT_PERCENT));
                return new PropertyValue.PercentValue(DimensionUtils.parseFloat(stringValue, 0f) / 100f);
            }
            return ValueFactory.parseLength(stringValue, defaultValue);
        }
        return new PropertyValue.NumberValue(defaultValue);
    }

    /**
     * clipX and clipY are converted here rather than at parse time because the dp conversion needs
     * the view's context.
     */
    @Override
    public void applyAttribute(@NonNull ImageView view, @NonNull StyleTarget target, String name, PropertyValue value) {
        switch (name) {
            case "src":
                target.setPlaceholderUrl(value.getString());
                break;
            case "noCache":
                target.setLoopEnabled(value.getBoolean());
                break;
            case "autoplay":
                target.setAnimated(value.getBoolean());
                break;
            case "filter":
                target.setImageUrl(value.getString());
                break;
            case "networkenhance":
                target.setNetworkEnhance(value.getBoolean());
                break;
            case "clipX":
                target.setClipX(toLength(view, value));
                break;
            case "clipY":
                target.setClipY(toLength(view, value));
                break;
            default:
        }
    }

    @Override
    public boolean isImmediate() {
        return true;
    }
}
