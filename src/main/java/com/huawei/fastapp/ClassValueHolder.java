package com.huawei.fastapp;

/**
 * Hold class and value.
 *
 */
public class ClassValueHolder {
    private Class<?> type;

    private Object value;

    ClassValueHolder(Class<?> type, Object value) {
        this.value = value;
        this.type = type;
    }

    /**
     * Get type of the field
     * @return Class object
     */
    public Class<?> getType() {
        return type;
    }

    /**
     * Get value of the field
     * @param <T> Type of the field
     * @return Value of the field
     */
    public <T> T getValue() {
        // Unchecked cast: the target type comes from the call site, so a mismatch throws
        // ClassCastException where the result is used. The stored type is never checked against
        // the value.
        return (T) value;
    }
}
