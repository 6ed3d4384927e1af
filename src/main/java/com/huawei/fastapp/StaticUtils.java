/*
 * Final class whose only member is a private constructor, so it can be neither instantiated nor
 * subclassed.
 */
package com.huawei.fastapp;

public final class StaticUtils {
    private StaticUtils() {
    }
}
