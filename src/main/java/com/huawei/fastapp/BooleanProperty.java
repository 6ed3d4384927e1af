/*
 * Names one card-context attribute by key and reports whether that attribute currently holds
 * Boolean true.
 */
package com.huawei.fastapp;

public class BooleanProperty {
    private final String key;

    public BooleanProperty(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * A missing, null or non-Boolean value counts as false, never as an error.
     */
    public boolean isEnabled(CardContext cardContext) {
        Object value = cardContext.getAttribute(key, true);
        return value instanceof Boolean && (boolean) value;
    }
}
