package com.huawei.fastapp;

/**
 * A final class with no members; the private constructor stops it being instantiated.
 */
public final class Utils4 {
    private Utils4() {
    }
}
