/*
 * Reads inspection data about a View from a ViewStateCollector.ViewStateReader cached in the
 * view's tag, creating and caching a reader on first use. The maps it returns are never null. In
 * the styles map, color entries are rewritten as hex strings.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件工具类
 */
class ComponentInfoUtils {

    private static final String[] colorKeys = {
            "color",
            "backgroundColor"
    };

    /**
     * Returns the reader's states map, not its attributes, or an empty map when the reader has
     * none.
     */
    @NonNull
    public static Map<String, String> getAttributes(View view) {
        ViewStateCollector.ViewStateReader info = getComponentInfo(view);
        Map<String, String> states = info.getStates();
        if (states == null) {
            states = new HashMap<>();
        }

        return states;
    }

    private static ViewStateCollector.ViewStateReader getComponentInfo(@NonNull View view) {
        Object o = view.getTag(com.huawei.fastapp.inspector.quickcard.R.id.tag_quick_card_component_info);
        // Storing the reader in the tag lets later calls for the same view reuse it instead of
        // collecting again.
        if (o == null) {
            o = ViewStateCollector.forView(view);
            view.setTag(com.huawei.fastapp.inspector.quickcard.R.id.tag_quick_card_component_info, o);
        }
        return (ViewStateCollector.ViewStateReader) o;
    }

    public static String getComponentId(View view) {
        return getComponentInfo(view).getText();
    }

    @NonNull
    public static Map<String, String> getStyles(View view) {
        Map<String, String> attributes = getComponentInfo(view).getAttributes();
        if (attributes == null) {
            return new HashMap<>();
        }
        return formatColors(attributes);
    }

    /**
     * The map passed in is itself modified and then returned.
     */
    private static Map<String, String> formatColors(Map<String, String> attributes) {
        convertColorsToHex(attributes);
        return attributes;
    }

    private static void convertColorsToHex(Map<String, String> attributes) {
        // Each value is parsed as a decimal int: "-16777216" becomes "#ff000000" and "255" becomes
        // "#ff". A non-numeric value throws NumberFormatException out of getStyles.
        for (String key : colorKeys) {
            String colorStr = attributes.get(key);
            if (colorStr != null) {
                attributes.put(key, "#" + Integer.toHexString(Integer.parseInt(colorStr)));
            }
        }
    }
}
