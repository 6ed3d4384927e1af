/*
 * Receives an EventRecord through onChanged when a change is reported.
 */
package com.huawei.fastapp;

public interface ChangeListener {
    void onChanged(EventRecord record);
}
