/*
 * Final class with a private constructor, so it cannot be instantiated.
 */
package com.huawei.fastapp;

public final class NoInstance2 {
    private NoInstance2() {}
}
