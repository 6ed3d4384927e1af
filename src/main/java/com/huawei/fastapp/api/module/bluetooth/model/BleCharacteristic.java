/*
 * Holds one GATT characteristic for reporting: device, service and characteristic ids, property
 * bits, value bytes, a descriptor list and a name. The value array is copied on the way in and on
 * the way out, so callers cannot change it through a shared reference. Descriptors are stored and
 * returned as the same JSONArray.
 */
package com.huawei.fastapp.api.module.bluetooth.model;

import com.alibaba.fastjson.JSONArray;

public class BleCharacteristic {
    private String deviceId = null;
    private String serviceId = null;
    private String characteristicId = null;
    private byte[] value = null;
    private int properties;
    private JSONArray descriptors = null;
    /**
     * name defaults to empty, but the constructor assigns its argument, which may be null.
     */
    private String name = "";

    public BleCharacteristic(String deviceId, String serviceId, String characteristicId,
                             int properties, byte[] value, JSONArray descriptors, String name) {

        this.deviceId = deviceId;
        this.serviceId = serviceId;
        this.characteristicId = characteristicId;
        this.properties = properties;

        // A null value stays null here, and getValue then returns a new empty array.
        if (null != value) {
            this.value = value.clone();
        }

        this.descriptors = descriptors;
        this.name = name;
    }

    public byte[] getValue() {
        if (null != value) {
            // Returns a fresh copy on each call, so changing the result leaves this object's value
            // untouched.
            return (byte[]) value.clone();
        }

        return new byte[0];
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JSONArray getDescriptors() {
        return descriptors;
    }

    public int getProperties() {
        return properties;
    }

    public String getName() {
        return name;
    }

    public String getCharacteristicId() {
        return characteristicId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setValue(byte[] value) {
        // A null argument is ignored, so the previous value stays rather than being cleared.
        if (null != value) {
            this.value = (byte[]) value.clone();
        }
    }

    public void setDescriptors(JSONArray descriptors) {
        this.descriptors = descriptors;
    }

    public void setCharacteristicId(String characteristicId) {
        this.characteristicId = characteristicId;
    }

    public void setProperties(int properties) {
        this.properties = properties;
    }
}
