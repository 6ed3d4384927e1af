package com.huawei.fastapp;

import org.json.JSONObject;

public class JsonUtils {
    public static class Tier {
    }

    public static boolean isJsonArray(String arg0) {
        return false;
    }

    public static boolean isJsonObject(String arg0) {
        return false;
    }

    public static Object parse(String arg0) {
        return null;
    }

    public static JSONObject parseJsonObject(String arg0) {
        return null;
    }

}
