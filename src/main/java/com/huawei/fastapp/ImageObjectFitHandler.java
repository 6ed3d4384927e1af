/*
 * Turns an objectFit style value into a ScaleType and applies it to an image target. createValue
 * maps cover, contain, fill, none and scaleDown to their ScaleType, and falls back to COVER for
 * null or any other string, wrapping the result as an enum style value. applyProperty then sets
 * the image scale type for objectFit or the alternate one for altObjectFit. It ignores other keys
 * and any value that is not a ScaleType.
 */
package com.huawei.fastapp;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * This class should process objectFit related styles.
 *
 */
public class ImageObjectFitHandler extends StylePropertyHandler {

    private static final String DEFAULT_OBJECT_FIT = "cover";

    /**
     * Keys are matched exactly, so "scale-down" or "Cover" falls back to COVER.
     */
    private final Map<String, ScaleType> styleMap = new HashMap<>(5);

    public ImageObjectFitHandler() {
        styleMap.put("cover", ScaleType.COVER);
        styleMap.put("contain", ScaleType.CONTAIN);
        styleMap.put("fill", ScaleType.FILL);
        styleMap.put("none", ScaleType.NONE);
        styleMap.put("scaleDown", ScaleType.SCALE_DOWN);
    }

    private ScaleType parseObjectFit(Object value) {
        ScaleType scaleType = null;
        if (value == null) {
            scaleType = ScaleType.COVER;
        } else {
            scaleType = styleMap.get(value.toString());
        }

        return scaleType == null ? ScaleType.COVER : scaleType;
    }

    @NonNull
    @Override
    public PropertyValue createValue(String key, Object value) {
        return new PropertyValue.EnumStyleValue(parseObjectFit(value));
    }

    @Override
    public boolean isImmediate() {
        return true;
    }

    @Override
    public void applyProperty(@NonNull ImageView view, @NonNull StyleTarget target, String key, PropertyValue value) {

        Object objectFit = value.getValue();
        if (!(objectFit instanceof ScaleType)) {
            return;
        }

        ScaleType scaleType = (ScaleType) objectFit;
        switch (key) {
            case "objectFit":
                target.setImageScaleType(scaleType);
                break;
            case "altObjectFit":
                target.setAltScaleType(scaleType);
                break;
            default:
                break;
        }

    }

}
