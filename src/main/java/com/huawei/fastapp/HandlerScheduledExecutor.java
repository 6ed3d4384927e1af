package com.huawei.fastapp;

import android.os.Handler;

public class HandlerScheduledExecutor {
    public HandlerScheduledExecutor() {
    }

    public HandlerScheduledExecutor(Handler arg0) {
    }

    private static HandlerScheduledExecutor sInstance;

    public static synchronized HandlerScheduledExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new HandlerScheduledExecutor();
        }
        return sInstance;
    }

}
