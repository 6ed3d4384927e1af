package com.huawei.fastapp;

/**
 * One GATT service of a connected device as the Bluetooth module reports it: uuid and whether it
 * is a primary service.
 */
public class ServiceModel {
    private final String uuid;

    private final boolean primary;

    public ServiceModel(String uuid) {
        this(uuid, false);
    }

    public ServiceModel(String uuid, boolean primary) {
        this.uuid = uuid;
        this.primary = primary;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isPrimary() {
        return primary;
    }

}
