package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;

public abstract class ConfirmListener {
    public void onConfirm(JSONArray arg0, JSONArray arg1) {
    }

}
