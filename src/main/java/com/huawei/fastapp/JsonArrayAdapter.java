package com.huawei.fastapp;

import org.json.JSONArray;

public class JsonArrayAdapter {
    public JsonArrayAdapter(JSONArray arg0) {
    }

    public JsonArrayAdapter(SizedList arg0) {
    }

}
