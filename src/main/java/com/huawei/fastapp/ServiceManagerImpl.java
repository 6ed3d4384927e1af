package com.huawei.fastapp;

public class ServiceManagerImpl {
    public ServiceManagerImpl(boolean arg0) {
    }

    public Object getService(String arg0) {
        return null;
    }

}
