package com.huawei.quickcard.base.interfaces;

/**
 * Static form of the default put of IQuickCardData.
 *
 */
public final class IQuickCardDataDefaults {
    /**
     * Put Data
     *
     * @param key   key
     * @param value value
     */
    public static void $default$put(IQuickCardData data, String key, Object value) {
        // Same behaviour as the interface's default put: it forwards straight to set.
        data.set(key, value);
    }
}
