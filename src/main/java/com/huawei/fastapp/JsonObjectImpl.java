package com.huawei.fastapp;

import org.json.JSONObject;

public class JsonObjectImpl {
    public JsonObjectImpl(JSONObject arg0) {
    }

    public JsonObjectImpl(ReadOnlyMap arg0) {
    }

}
