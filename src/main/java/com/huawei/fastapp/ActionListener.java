package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

public interface ActionListener {
    default void onEvent(String arg0, JSONObject arg1, String arg2) {
    }

}
