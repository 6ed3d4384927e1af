package com.huawei.skinner.callback;

/**
 * ValueCallback.
 *
 */
public interface ValueCallback2<T> {
    /**
     * accept a value.
     * @param value the value
     */
    void accept(T value);
}
