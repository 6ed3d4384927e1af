package com.huawei.fastapp;

import android.content.Context;

public class AppExitHandler {
    public AppExitHandler(Context arg0, AppInfo2 arg1) {
    }

}
