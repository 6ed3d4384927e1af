package com.huawei.fastapp;

import android.content.Context;

public class ConfigFileUtils {
    public static String readValue(Context arg0, String arg1, String arg2) {
        return null;
    }

}
