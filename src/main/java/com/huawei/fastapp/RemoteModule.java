package com.huawei.fastapp;

public class RemoteModule {
    public ServiceEntry lookup(String arg0) {
        return null;
    }

}
