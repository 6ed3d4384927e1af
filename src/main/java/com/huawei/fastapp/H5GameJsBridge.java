/*
 * Bridge built from a GameIapBridge; its constructor keeps no reference to it.
 */
package com.huawei.fastapp;

public class H5GameJsBridge {
    public H5GameJsBridge(GameIapBridge h5GameManager) {
    }

}
