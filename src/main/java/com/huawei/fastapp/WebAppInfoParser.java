package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

public class WebAppInfoParser {
    public static void parse(WebAppInfo arg0, JSONObject arg1) {
    }

}
