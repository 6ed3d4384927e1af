package com.huawei.fastapp;

public class ApiService {
    public Object create(String arg0) {
        return null;
    }

    public Class getService(String arg0) {
        return null;
    }

}
