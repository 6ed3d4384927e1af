/*
 * Callback that receives the new boolean state each time it changes.
 */
package com.huawei.fastapp;

public interface BooleanChangeListener {
    void onStateChanged(boolean currentState);
}
