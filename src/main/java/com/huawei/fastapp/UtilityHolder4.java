/*
 * Holds nothing; its private constructor prevents instantiation.
 */
package com.huawei.fastapp;

public final class UtilityHolder4 {
    private UtilityHolder4() {
    }
}
