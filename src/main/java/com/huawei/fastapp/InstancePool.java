/*
 * Pool contract: acquire an instance, release it back, reporting success.
 */
package com.huawei.fastapp;

public interface InstancePool<T> {

    T acquire();

    boolean release(T value);
}
