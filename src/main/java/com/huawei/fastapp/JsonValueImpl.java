package com.huawei.fastapp;

import org.json.JSONObject;

public class JsonValueImpl {
    public JsonValueImpl(JSONObject arg0) {
    }

    public JsonValueImpl(ReadOnlyMap arg0) {
    }

}
