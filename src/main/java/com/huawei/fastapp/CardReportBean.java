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

    public void setDeviceModel(String arg0) {
        this.deviceModel = arg0;
    }

    public void setEventName(String arg0) {
        this.eventName = arg0;
    }

    public void setNetworkType(String arg0) {
        this.networkType = arg0;
    }

    public void setServerUrl(String arg0) {
        this.serverUrl = arg0;
    }

    public void setVersionCode(String arg0) {
        this.versionCode = arg0;
    }

}
