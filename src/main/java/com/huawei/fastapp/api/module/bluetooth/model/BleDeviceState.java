/*
 * A snapshot of a device: its id, connected and enabled flags, and its characteristics. The
 * no-argument constructor leaves the id and the list null, connected false and enabled true. The
 * four-argument constructor sets all four. The characteristics list is stored and returned by
 * reference, so a change made through either side shows in both.
 */
package com.huawei.fastapp.api.module.bluetooth.model;

import java.util.List;

/**
 * Ble device state model
 * 蓝牙设备连接状态对象
 */
public class BleDeviceState {

    private String deviceId = null;

    private boolean connected = false;

    private boolean enabled = true;

    private List<BleCharacteristic> characteristics = null;

    public BleDeviceState() {
    }

    public void setEnabled(boolean enaled) {
        this.enabled = enaled;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public boolean getConnected() {
        return this.connected;
    }


    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setCharacteristics(List<BleCharacteristic> characteristics) {
        this.characteristics = characteristics;
    }

    public List<BleCharacteristic> getCharacteristics() {
        return characteristics;
    }

    public BleDeviceState(boolean connected, boolean enabled, String deviceId, List<BleCharacteristic> characteristics) {

        this.connected = connected;
        this.enabled = enabled;
        this.deviceId = deviceId;
        this.characteristics = characteristics;
    }
}
