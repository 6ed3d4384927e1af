package com.huawei.fastapp;

/**
 * Consumer whose operation may throw an exception.
 *
 */
public interface ThrowingConsumer<T> {
    /**
     * Performs this operation on given argument.
     *
     * @param t the input argument
     * @throws Exception if the operation fails
     */
    void accept(T t) throws Exception;
}
