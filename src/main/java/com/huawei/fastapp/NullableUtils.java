package com.huawei.fastapp;

public class NullableUtils {
    private NullableUtils() { }

    /**
     * Returns the given value unchanged.
     *
     * @param value target object
     * @param <T> target object type
     * @return the passed value
     */
    public static <T> T checkNullable(T value) {
        // Both branches return the argument, so null simply comes back as null.
        return value == null ? null :value;
    }
}
