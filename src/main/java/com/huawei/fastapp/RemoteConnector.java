package com.huawei.fastapp;

public class RemoteConnector {
    public static ServiceEntry getInstance() {
        return null;
    }

    public static Object getRepository() {
        return null;
    }

    public static ServiceRouter getServiceManager() {
        return null;
    }

    public ServiceRouter lookup(String arg0) {
        return null;
    }

}
