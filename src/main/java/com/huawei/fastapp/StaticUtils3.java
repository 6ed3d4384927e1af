/*
 * Class that cannot be instantiated and declares nothing but its private constructor.
 */
package com.huawei.fastapp;

public final class StaticUtils3 {
    private StaticUtils3() {
    }
}
