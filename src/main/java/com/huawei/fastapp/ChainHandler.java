/*
 * Contract for a resettable, detachable step that processes and transforms chain items.
 */
package com.huawei.fastapp;

public interface ChainHandler {
    void detach();

    ChainItem process(ChainItem chainItem);

    ChainItem transform(ChainItem chainItem);

    void reset();
}
