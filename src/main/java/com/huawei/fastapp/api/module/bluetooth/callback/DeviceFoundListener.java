/*
 * Callback contract for a found device, flagged as BLE or not.
 */
package com.huawei.fastapp.api.module.bluetooth.callback;

public interface DeviceFoundListener {
    public void onDeviceFound(boolean isBLE, Object device);
}
