/*
 * Declares an empty final class whose private constructor blocks instantiation from outside it.
 */
package com.huawei.agconnect.core;

public final class b {
    private b() {
    }
}
