package com.huawei.fastapp;

public class ServiceManagerImpl extends RemoteModule {
    public ServiceManagerImpl(boolean arg0) {
    }

    public Object getService(String arg0) {
        return null;
    }

}
