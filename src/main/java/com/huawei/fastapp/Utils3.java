/*
 * Non-instantiable class with no members besides its private constructor.
 */
package com.huawei.fastapp;

public final class Utils3 {

    private Utils3() {
    }
}
