/*
 * Takes a BluetoothResultListener at construction but keeps neither it nor any other state.
 */
package com.huawei.fastapp;

public class AdapterStateReceiver {
    public AdapterStateReceiver(BluetoothResultListener callback) {
    }

}
