package com.huawei.fastapp;

public class ProxyServiceWrapper {
    public ProxyServiceWrapper(ProxyResourceLoader arg0, TargetClassInfo arg1, RequestInvoker arg2, String arg3) {
    }

}
