package com.huawei.fastapp;

public class ServiceSubscriber {
    public ServiceSubscriber(ServiceInvoker arg0) {
    }

    public void subscribe(ConnectionSubscriber arg0, String arg1, ServiceConfig arg2) {
    }

}
