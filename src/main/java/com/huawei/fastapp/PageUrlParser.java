package com.huawei.fastapp;

import android.util.Pair;
import com.alibaba.fastjson.JSONObject;

public class PageUrlParser {
    public static Pair<String, JSONObject> parse(String arg0) {
        return null;
    }

}
