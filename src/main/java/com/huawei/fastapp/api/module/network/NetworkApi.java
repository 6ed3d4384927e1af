package com.huawei.fastapp.api.module.network;

import com.taobao.weex.bridge.JSCallback;

/**
 * Network queries for JS. Subscribed callbacks keep receiving updates until unsubscribe is called.
 */
public interface NetworkApi {
    /**
     * get type for current network
     * @param callback JS callback
     */
    void getType(JSCallback callback);

    /**
     * subscribe network state changed
     * @param callback JS callback
     */
    void subscribe(JSCallback callback);

    /**
     * unsubscribe network state change
     */
    void unsubscribe();
}
