package com.huawei.fastapp.app.callback;

/**
 * reset listener interface
 *
 */
public interface Resettable {
    /**
     * do the reset
     */
    void reset();
}
