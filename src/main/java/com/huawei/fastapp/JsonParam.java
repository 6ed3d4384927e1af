package com.huawei.fastapp;

public class JsonParam {
    public JsonParam(String arg0) {
    }

}
