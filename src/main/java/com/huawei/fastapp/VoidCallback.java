package com.huawei.fastapp;

/**
 * Common callback which has no returned value.
 *
 */
public interface VoidCallback {
    /**
     * Execute the callback function.
     *
     */
    void execute();
}
