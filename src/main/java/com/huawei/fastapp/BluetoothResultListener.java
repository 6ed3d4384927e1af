package com.huawei.fastapp;

/**
 * ResultCallback interface
 */
public interface BluetoothResultListener {
    /**
     * onResult
     *
     * @param result result object
     */
    void onResult(Object result);
}
