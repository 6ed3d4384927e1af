/*
 * Holds no members; the private constructor prevents creating instances.
 */
package com.huawei.fastapp;

public final class Constants4 {
    private Constants4() { }
}
