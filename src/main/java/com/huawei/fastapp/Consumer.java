package com.huawei.fastapp;

/**
 * Consumer API for Android.
 */
public interface Consumer<T> {

    /**
     * Accept t.
     *
     * @param t t
     */
    void accept(T t);
}
