/*
 * Non-instantiable holder: the private constructor blocks instances, and no members are declared.
 */
package com.huawei.fastapp;

public final class Utils2 {
    private Utils2() {
    }
}
