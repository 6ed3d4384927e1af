/*
 * Describes one GATT service by UUID string and name, together with its characteristics. The list
 * stays null until setCharacteristics is called. It is stored and returned by reference, so adding
 * to the returned list changes this entry.
 */
package com.huawei.fastapp.api.module.bluetooth.model;

import java.util.ArrayList;

public class BleServiceEntry {
    private String serviceUuid = null;
    private String serviceName = null;

    public void setCharacteristics(ArrayList<BleCharacteristic> characteristics) {
        this.characteristics = characteristics;
    }

    public ArrayList<BleCharacteristic> getCharacteristics() {
        return characteristics;
    }

    private ArrayList<BleCharacteristic> characteristics = null;

    public BleServiceEntry(String serviceUuid, String serviceName) {
        this.serviceUuid = serviceUuid;
        this.serviceName = serviceName;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceUuid(String serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
