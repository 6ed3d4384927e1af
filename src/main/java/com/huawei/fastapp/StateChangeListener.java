package com.huawei.fastapp;

/**
 * Listener for a change of the checked state.
 */

public interface StateChangeListener {
    /**
     * Called when the checked state changed.
     *
     * @param checked The new checked state.
     */
    void onStateChanged(boolean checked);
}
