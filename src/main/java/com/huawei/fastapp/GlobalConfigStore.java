package com.huawei.fastapp;

import android.content.Context;

public class GlobalConfigStore {
    public static boolean getInstance(Context arg0) {
        return false;
    }

}
