/*
 * Holds no members; the private constructor prevents instantiation.
 */
package com.huawei.fastapp;

/**
 * util class
 */
public final class UtilityHolder3 {
    private UtilityHolder3() {
    }
}
