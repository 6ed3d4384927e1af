package com.huawei.fastapp;

/**
 * The interface defines a holder of value.
 *
 * @param <T> the type of holder to obtain
 */
public interface ValueHolder<T> {
    /**
     * Get the value held by the holder.
     *
     * @return The value
     */
    T get();

    /**
     * Reset the holder.
     */
    void reset();
}
