/*
 * Pairs a characteristic UUID with a BleCharacteristicProperties holding its read, write, notify
 * and indicate flags. Both fields are stored and returned by reference, and either may be null.
 */
package com.huawei.fastapp.api.module.bluetooth.model;

import java.util.UUID;

/**
 * Ble characteristic property
 * 蓝牙特征属性
 */
public class BleCharacteristicEntry {

    private UUID uuid = null;
    private BleCharacteristicProperties properties = null;

    public BleCharacteristicEntry(UUID uuid, BleCharacteristicProperties properties) {
        this.uuid = uuid;
        this.properties = properties;
    }

    public UUID getUuid() {
        return uuid;
    }

    public BleCharacteristicProperties getProperties() {
        return properties;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public void setProperties(BleCharacteristicProperties properties) {
        this.properties = properties;
    }
}
