package com.huawei.fastapp.api.component;

import java.util.HashMap;

/**
 * Style parser for component style text
 * <p>
 * Turns a "key: value; key: value" string into a HashMap.
 */
public class StyleParser {
    public static HashMap<String, String> parseStyleMap(Object styles) {
        HashMap<String, String> styleMap = new HashMap<String, String>();

        if (styles == null) {
            return styleMap;
        }

        // A null input yields an empty map. Entries are separated by semicolons and may carry
        // surrounding whitespace.
        String[] stylesArr = styles.toString().trim().split(";");
        for (String style : stylesArr) {
            String[] split = style.trim().split(":");

            // Entries with no colon or an empty value are dropped. Only the text before a second
            // colon is kept, so "a: b:c" gives a to b.
            if (split.length >= 2) {
                String key = split[0];
                String value = split[1];
                styleMap.put(key == null ? "" : key.trim(), value == null ? "" : value.trim());
            }
        }

        return styleMap;
    }
}
