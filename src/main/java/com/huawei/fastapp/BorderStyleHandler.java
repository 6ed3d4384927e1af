/*
 * Turns a raw border-style attribute into an ImageDecodeOptions constant and passes it, with the
 * edge named by the attribute key, to the image load view. createValue looks the raw value up by
 * name in a table built once from the enum constants and wraps the result in a PropertyValue.
 * applyAttribute later unwraps that value, picks the edge from the key and calls setImageSource.
 */
package com.huawei.fastapp;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class BorderStyleHandler extends ImageAttributeHandler {
    private static final ImageDecodeOptions DEFAULT_STYLE = ImageDecodeOptions.NONE;

    private final Map<String, ImageDecodeOptions> stylesByName;

    /**
     * Indexes every constant by getName(). If two constants share a name, the one later in
     * values() order wins, because HashMap.put overwrites.
     */
    public BorderStyleHandler() {
        final ImageDecodeOptions[] styles = ImageDecodeOptions.values();
        stylesByName = new HashMap<>(styles.length);
        for (final ImageDecodeOptions style : styles) {
            stylesByName.put(style.getName(), style);
        }
    }

    /**
     * Null input and any string that matches no constant name both fall back to NONE, so
     * createValue never wraps null.
     */
    private ImageDecodeOptions parseStyle(Object rawStyle) {
        ImageDecodeOptions style = null;
        if (rawStyle == null) {
            style = DEFAULT_STYLE;
        } else {
            style = stylesByName.get(rawStyle.toString());
        }
        return (style == null) ? DEFAULT_STYLE : style;
    }

    @NonNull
    @Override
    public PropertyValue createValue(String key, Object rawValue) {
        final ImageDecodeOptions style = parseStyle(rawValue);
        return new PropertyValue.EnumStyleValue(style);
    }

    @Override
    public void applyAttribute(@NonNull ImageView view,
                            @NonNull ImageLoadView dispatcher,
                            String key, PropertyValue value) {
        final Object originValue = value.getRawValue();
        // A raw value that is not an ImageDecodeOptions, such as one not built by createValue, is
        // ignored.
        if (!(originValue instanceof ImageDecodeOptions)) {
            return;
        }
        final ImageDecodeOptions style = (ImageDecodeOptions) originValue;
        Edge border;
        switch (key) {
            case "borderLeftStyle":
                border = Edge.LEFT;
                break;
            case "borderTopStyle":
                border = Edge.TOP;
                break;
            case "borderRightStyle":
                border = Edge.RIGHT;
                break;
            case "borderBottomStyle":
                border = Edge.BOTTOM;
                break;
            case "borderStyle":
                border = Edge.ALL;
                break;
            // Keys other than the five border-style names return without touching the dispatcher;
            // "borderStyle" maps to Edge.ALL.
            default:
                return;
        }

        dispatcher.setImageSource(border, style);
    }
}
