package com.huawei.fastapp;

public class ProxyFactory {
    public static Object createProxy(RequestInvoker arg0, Class[] arg1, long arg2) {
        return null;
    }

}
