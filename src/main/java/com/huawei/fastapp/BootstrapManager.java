package com.huawei.fastapp;

public class BootstrapManager {
    public Object getRemoteModuleBootstrap(String arg0) {
        return null;
    }

    public void register(ServiceRegistry arg0) {
    }

}
