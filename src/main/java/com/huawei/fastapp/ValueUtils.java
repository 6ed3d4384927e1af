package com.huawei.fastapp;

/**
 * PropertyValue helpers.
 */
public class ValueUtils {
    /**
     * True for no value: null, NONE / EMPTY / UNDEFINED kinds, or a value holding null.
     */
    public static boolean isEmpty(PropertyValue value) {
        if (value == null) {
            return true;
        }
        PropertyValue.Kind kind = value.getKind();
        if (kind == PropertyValue.Kind.NONE || kind == PropertyValue.Kind.EMPTY
                || kind == PropertyValue.Kind.UNDEFINED) {
            return true;
        }
        return value.getValue() == null && kind != PropertyValue.Kind.DEFAULT;
    }

}
