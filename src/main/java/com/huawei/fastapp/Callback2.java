package com.huawei.fastapp;

/**
 * Single-method callback taking one value of type T.
 */
public interface Callback2<T> {
    void onValue(T value);
}
