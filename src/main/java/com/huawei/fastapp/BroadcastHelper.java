package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

public class BroadcastHelper {
    public BroadcastHelper() {
    }

    private static BroadcastHelper sInstance;

    public static synchronized BroadcastHelper getInstance(Context arg0) {
        if (sInstance == null) {
            sInstance = new BroadcastHelper();
        }
        return sInstance;
    }

    public Object sendBroadcast(Intent arg0) {
        return null;
    }

}
