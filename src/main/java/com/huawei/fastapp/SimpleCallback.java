/*
 * Callback with a single invoke method that takes no arguments and returns nothing.
 */
package com.huawei.fastapp;

public interface SimpleCallback {
    void invoke();
}
