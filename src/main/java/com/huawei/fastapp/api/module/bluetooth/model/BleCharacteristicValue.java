/*
 * Carries a characteristic id, its service id and its value bytes, and is the base class of
 * BleNotification. The byte array is copied whenever it enters or leaves, so the stored value is
 * never shared with a caller.
 */
package com.huawei.fastapp.api.module.bluetooth.model;

/**
 * Ble CharacteristicValue Model
 * characteristicValue蓝牙消息体子对象
 */
public class BleCharacteristicValue {
    // 特征值 ID
    private String characteristicId = null;
    // 特征值所属的服务 ID
    private String serviceId;
    // 特征值
    private byte[] value = null;

    public BleCharacteristicValue() {
    }

    public String getCharacteristicId() {
        return characteristicId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public byte[] getValue() {
        if (null != this.value) {
            return (byte[]) this.value.clone();
        }

        // When no value has been set, an empty array is returned instead of null.
        return new byte[0];
    }

    public void setCharacteristicId(String characteristicId) {
        this.characteristicId = characteristicId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setValue(byte[] value) {
        // A null argument keeps the current value.
        if (null != value) {
            this.value = (byte[]) value.clone();
        }
    }

    public BleCharacteristicValue(String characteristicId, String serviceId, byte[] value) {
        this.characteristicId = characteristicId;
        this.serviceId = serviceId;


        if (null != value) {
            this.value = (byte[]) value.clone();
        }
    }
}
