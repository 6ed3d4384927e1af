/*
 * A single callback that receives one boolean, canScroll, when a value changes.
 */
package com.huawei.fastapp;

public interface ValueChangeListener {

    void onValueChanged(boolean canScroll);
}
