package com.huawei.fastapp.util;

/**
 * Callbacks from KeyboardHeightProvider: height changes with orientation, keyboard opened, and
 * keyboard closed.
 */
public interface KeyboardListener {
    void onKeyboardHeightChanged(int height, int orientation);

    void onKeyboardShown(int height);

    void onKeyboardHidden(int height);
}
