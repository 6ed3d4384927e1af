package com.huawei.fastapp;

public class JsonObjectAdapter {
    public JsonObjectAdapter(MutableParams arg0) {
    }

}
