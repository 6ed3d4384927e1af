/*
 * Single-method callback interface that receives an index, a name and an integer value.
 */
package com.huawei.fastapp;

public interface ExposureItemListener {
    void onItemExposure(int index, String name, int value);
}
