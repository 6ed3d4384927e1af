/*
 * Callback that receives one value of type T once it is available.
 */
package com.huawei.fastapp;

public interface AsyncValueCallback<T> {
    void onValue(T value);
}
