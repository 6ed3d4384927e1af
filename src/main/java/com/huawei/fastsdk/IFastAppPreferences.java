package com.huawei.fastsdk;

/**
 * Preferences shared across processes (through a provider). The long, key-test and remove
 * operations default to the string ones, for stores that keep only strings and booleans.
 */
public interface IFastAppPreferences {
    boolean getBooleanByProvider(String key, boolean defaultValue);

    String getStringByProvider(String key, String defaultValue);

    void putBooleanByProvider(String key, boolean value);

    void putStringByProvider(String key, String value);

    default Long getLongByProvider(String key, Long defaultValue) {
        String value = getStringByProvider(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    default void putLongByProvider(String key, Long value) {
        putStringByProvider(key, value == null ? null : String.valueOf(value));
    }

    default boolean hasStringKey(String key) {
        return getStringByProvider(key, null) != null;
    }

    default void removeByProvider(String key) {
        putStringByProvider(key, null);
    }
}
