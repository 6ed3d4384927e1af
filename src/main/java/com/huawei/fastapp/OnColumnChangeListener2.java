package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;

public class OnColumnChangeListener2 {
    public void onColumnChange(JSONArray arg0, JSONArray arg1) {
    }

}
