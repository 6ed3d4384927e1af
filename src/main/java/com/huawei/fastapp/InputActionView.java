package com.huawei.fastapp;

/**
 * An input view that reports the enter key and selection changes to the card's action callbacks.
 */
public interface InputActionView {
    void setEnterKeyClickCallback(ChangeCallback callback);

    void setSelectionChangeCallback(ChangeCallback callback);
}
