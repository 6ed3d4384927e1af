/*
 * Interface pairing a keyed object lookup with a release call.
 */
package com.huawei.fastapp;

public interface ResourceHandle {
    Object get(String key);

    void release();
}
