package com.huawei.fastapp;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

public interface BleDeviceListener {
    default void onData(Object[] arg0) {
    }

    void onDataChanged(byte[] arg0, String arg1, String arg2);

    void onDeviceFound(BluetoothDevice arg0, Intent arg1);

    void onDiscoveryFinished(boolean arg0);

}
