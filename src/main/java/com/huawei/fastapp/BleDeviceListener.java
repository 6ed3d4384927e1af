package com.huawei.fastapp;

/**
 * Hears Bluetooth events from the module's receivers as one argument list: a found device is
 * [BluetoothDevice, Intent], the end of a discovery [true, adapter], a changed characteristic
 * [value bytes, deviceId, characteristicId]; each listener of the Bluetooth module reads the
 * form it is registered for.
 */
public interface BleDeviceListener {
    void onData(Object... result);
}
