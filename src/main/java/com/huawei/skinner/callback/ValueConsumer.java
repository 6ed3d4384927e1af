package com.huawei.skinner.callback;

/**
 * ValueCallback.
 *
 */
public interface ValueConsumer<T> {
    /**
     * accept a value.
     * @param value the value
     */
    void accept(T value);
}
