package com.huawei.fastapp;

/**
 * Receives BLE state, GATT connection and scan state changes.
 */
public interface BleCallback {

    /**
     * BLE状态改变
     * @param state
     */
    void onStatusChanged(int state);

    /**
     * gatt的状态改变
     * @param state
     * @param error
     */
    void onConnectionChanged(int state, int error);

    void onScanChanged(int state);
}
