package com.huawei.fastapp;

import java.util.LinkedHashMap;

import java.util.Map;

public class CardReportBean {
    private String deviceModel;
    private String eventName;
    private String networkType;
    private String serverUrl;
    private String versionCode;

    public LinkedHashMap<String,String> getReportData() {
        return null;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

}
