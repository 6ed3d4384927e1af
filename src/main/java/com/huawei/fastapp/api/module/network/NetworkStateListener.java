/*
 * Contract for one-shot network-type queries and subscribing to type changes.
 */
package com.huawei.fastapp.api.module.network;

import com.taobao.weex.bridge.JSCallback;

public interface NetworkStateListener {
    void getType(JSCallback jsCallback);
    void subscribe(JSCallback jsCallback);
    void unsubscribe();
}
