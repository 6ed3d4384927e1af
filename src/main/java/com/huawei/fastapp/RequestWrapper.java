package com.huawei.fastapp;

public class RequestWrapper {
    public RequestWrapper(Task3 arg0) {
    }

    public Object addCallback(AbstractValueProvider.StringCallback arg0) {
        return null;
    }

}
