/*
 * Single-method callback interface whose onCompleted takes no arguments and returns nothing.
 */
package com.huawei.fastapp;

public interface CompletionListener {
    void onCompleted();
}
