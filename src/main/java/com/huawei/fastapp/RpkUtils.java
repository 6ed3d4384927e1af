package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

public class RpkUtils {
    public static JSONObject getCurrentRpkName() {
        return null;
    }

    public static String getDefaultRpkPath() {
        return null;
    }

    public static String getRpkPath(String arg0) {
        return null;
    }

}
