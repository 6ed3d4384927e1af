package com.huawei.fastapp;

/**
 * Callback interface for delivering the result of an asynchronous
 * operation.
 */
public interface ValueCallback<T>
{
    /**
     * Method invoked with the result of an asynchronous operation.
     *
     * @param value  the result of the operation.
     */
    void onResult(T value);
}
