package com.huawei.fastapp;

import android.content.Context;
import android.util.TypedValue;

/**
 * Theme color attributes.
 */
public class ColorAttrUtils {
    /**
     * The color that the context's theme gives the attribute (a color or a color resource).
     *
     * @throws IllegalArgumentException when the theme has no value for it (the message names the
     *     component that needs it)
     */
    public static int resolveColor(Context context, int attrResId, String componentName) {
        TypedValue typedValue = new TypedValue();
        if (context == null || !context.getTheme().resolveAttribute(attrResId, typedValue, true)) {
            throw new IllegalArgumentException(componentName
                    + " requires a value for the attribute " + attrResId + " to be set in your app theme.");
        }
        if (typedValue.resourceId != 0) {
            return context.getColor(typedValue.resourceId);
        }
        return typedValue.data;
    }

}
