/*
 * Declares a final class whose only constructor is private.
 */
package com.huawei.fastapp;

public final class NoInstance {
    private NoInstance() {
    }
}
