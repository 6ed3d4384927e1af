package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;

public interface ResultCallback8 {
    void onResult(JSONArray jsonArray, JSONArray jsonArray2);
}
