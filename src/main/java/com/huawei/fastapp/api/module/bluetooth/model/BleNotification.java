/*
 * Adds a device id to a BleCharacteristicValue; CharacteristicChangeListener reads all four fields
 * from it.
 */
package com.huawei.fastapp.api.module.bluetooth.model;

/**
 * Ble Notification Model
 * notification蓝牙消息体子对象
 */
public class BleNotification extends BleCharacteristicValue {
    private String deviceId = null;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
