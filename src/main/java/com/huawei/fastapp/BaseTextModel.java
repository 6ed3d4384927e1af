package com.huawei.fastapp;

/**
 * A changed BLE characteristic: the service holding it, its uuid and its new value. BluetoothHelper
 * fills it and BleCharacteristicCallback reports it to JS (TextModel adds the device id).
 */
public class BaseTextModel {
    private String serviceId = null;

    private String characteristicId = null;

    private byte[] value = null;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getCharacteristicId() {
        return characteristicId;
    }

    public void setCharacteristicId(String characteristicId) {
        this.characteristicId = characteristicId;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }
}
