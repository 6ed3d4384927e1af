package com.huawei.fastapp;

import android.content.Context;

public class AppDbManager {
    public AppDbManager(Context arg0) {
    }

    public AppRecord queryAppRecord(String arg0) {
        return null;
    }

    public void updateShortcutState(AppRecord arg0, int arg1) {
    }

}
