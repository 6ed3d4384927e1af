package com.huawei.fastapp;

public class ServiceModel {
    public ServiceModel(String arg0) {
    }

    public Object getUuid() {
        return null;
    }

    public boolean isPrimary() {
        return false;
    }

}
