/*
 * Collects the fields of one report through setters, then returns them as a string map whose key
 * order is fixed.
 */
package com.huawei.fastapp;

import java.util.LinkedHashMap;

/**
 * Fields of one card report event. getReportData lists the set fields in a fixed order; unset
 * fields are left out.
 */
public class CardReportBean {
    private String deviceModel;
    private String eventName;
    private String networkType;
    private String osVersion;
    private String romVersion;
    private String serverUrl;
    private String versionCode;

    /**
     * Builds a new map on each call, in the order eventName, deviceModel, networkType, osVersion,
     * romVersion, versionCode, serverUrl, because LinkedHashMap keeps insertion order.
     */
    public LinkedHashMap<String,String> getReportData() {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        putIfSet(data, "eventName", eventName);
        putIfSet(data, "deviceModel", deviceModel);
        putIfSet(data, "networkType", networkType);
        putIfSet(data, "osVersion", osVersion);
        putIfSet(data, "romVersion", romVersion);
        putIfSet(data, "versionCode", versionCode);
        putIfSet(data, "serverUrl", serverUrl);
        return data;
    }

    private static void putIfSet(LinkedHashMap<String, String> data, String key, String value) {
        // Only null is skipped; an empty string is kept, so setNetworkType("") puts "networkType"
        // → "" into the map.
        if (value != null) {
            data.put(key, value);
        }
    }

    /**
     * No setter validates its value, and passing null removes that field from later reports.
     */
    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

}
