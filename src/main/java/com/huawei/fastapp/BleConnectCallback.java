package com.huawei.fastapp;

/**
 * Hears the outcome of a Bluetooth low energy connect request: success, or the error code and
 * message (e.g. 10003 already connected, 10006 no connection).
 */
public interface BleConnectCallback {
    void onResult(boolean success, PairHolder result);
}
