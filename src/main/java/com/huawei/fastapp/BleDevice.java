package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;

/**
 * A device found by a Bluetooth scan: name, local name, address (the device id), signal strength,
 * advertised data, service uuids and service data.
 */
public class BleDevice {
    private final String name;

    private final String localName;

    private final String deviceId;

    private final short rssi;

    private final byte[] advertisData;

    private final JSONArray advertisServiceUuids;

    private final String serviceData;

    public BleDevice(String name, String localName, String deviceId, short rssi, byte[] advertisData,
            JSONArray advertisServiceUuids, String serviceData) {
        this.name = name;
        this.localName = localName;
        this.deviceId = deviceId;
        this.rssi = rssi;
        this.advertisData = advertisData;
        this.advertisServiceUuids = advertisServiceUuids;
        this.serviceData = serviceData;
    }

    public String getName() {
        return name;
    }

    public String getLocalName() {
        return localName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The device address, under the name BluetoothHelper compares scan results by.
     */
    public String getVersion() {
        return deviceId;
    }

    public short getRssi() {
        return rssi;
    }

    public byte[] getAdvertisData() {
        return advertisData;
    }

    public JSONArray getAdvertisServiceUuids() {
        return advertisServiceUuids;
    }

    public String getServiceData() {
        return serviceData;
    }

}
