package com.huawei.fastapp;

/**
 * An object whose resources can be released with {@link #release()}.
 *
 */
public interface Releasable {
    /**
     * Release resources.
     */
    void release();
}
