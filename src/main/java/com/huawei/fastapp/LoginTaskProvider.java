package com.huawei.fastapp;

import android.content.Context;

public class LoginTaskProvider {
    public LoginTaskProvider() {
    }

    public void createLoginTask(Context arg0, boolean arg1, boolean arg2, String arg3) {
    }

    private static LoginTaskProvider sInstance;

    public static synchronized LoginTaskProvider getInstance() {
        if (sInstance == null) {
            sInstance = new LoginTaskProvider();
        }
        return sInstance;
    }

}
