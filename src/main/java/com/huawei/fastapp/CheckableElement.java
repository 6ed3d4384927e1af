package com.huawei.fastapp;

/**
 * A card element view that can show a checked state.
 */
public interface CheckableElement {
    void setHostViewChecked(boolean checked);
}
