package com.huawei.fastapp;

import android.content.Context;

public class ApplicationWrapper {
    public static Context getInstance() {
        return null;
    }

}
