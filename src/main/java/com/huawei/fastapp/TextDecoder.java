package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

public class TextDecoder {
    public static JSONObject decode(String arg0) {
        return null;
    }

}
