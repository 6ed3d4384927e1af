/*
 * Final class with only a private constructor, so it cannot be instantiated or subclassed.
 */
package com.huawei.fastapp;

public final class UtilHolder {
    private UtilHolder() {
    }
}
