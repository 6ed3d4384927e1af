/*
 * Callback that receives a new int value together with its Integer index.
 */
package com.huawei.fastapp;

public interface IndexedValueListener {
    void onValueChanged(Integer index, int newValue);
}
