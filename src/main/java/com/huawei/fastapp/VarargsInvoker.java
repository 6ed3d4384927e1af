/*
 * Invokes something with any number of Object arguments and returns an Object.
 */
package com.huawei.fastapp;

public interface VarargsInvoker<T> {

    Object invoke(Object... parameters);
}
