package com.huawei.fastapp;

import org.json.JSONArray;

public class JsonArrayImpl {
    public JsonArrayImpl(JSONArray arg0) {
    }

    public JsonArrayImpl(SizedList arg0) {
    }

}
