package com.huawei.fastapp;

/**
 * What an IntentFactory made: the remote object handed back to the caller.
 */
public class FactoryResult<T> {
    private final T value;

    public FactoryResult(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
