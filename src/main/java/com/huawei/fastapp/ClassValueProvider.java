package com.huawei.fastapp;

/**
 * Wraps an object of a plain class (no adapter, not an interface) as a value.
 */
public class ClassValueProvider extends AbstractValueProvider {
    private final Object value;

    public ClassValueProvider(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
