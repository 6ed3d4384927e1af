package com.huawei.fastapp;

public class JsonPrimitiveAdapter {
    public JsonPrimitiveAdapter(MutableObjectList arg0) {
    }

}
