/*
 * Keeps a rule's properties in insertion order. Setting a null value removes the name, so
 * getPropertyValue returns null alike for a name never set and one that was removed.
 */
package com.huawei.appgallery.foundation.ui.css;

import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The style properties of a rule, by name.
 */
public class CSSDeclaration {
    private final Map<String, CSSValue> properties = new LinkedHashMap<>();

    public CSSValue getPropertyValue(String name) {
        return properties.get(name);
    }

    public void setPropertyValue(String name, CSSValue value) {
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, value);
        }
    }

    public Map<String, CSSValue> getProperties() {
        // Returns a read-only view that still shows later changes; edits must go through
        // setPropertyValue.
        return Collections.unmodifiableMap(properties);
    }

    public boolean isEmpty() {
        return properties.isEmpty();
    }
}
