package com.huawei.fastapp;

public class ParamStore {
    public void put(String arg0, String arg1) {
    }

}
