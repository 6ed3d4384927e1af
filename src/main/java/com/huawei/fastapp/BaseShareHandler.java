package com.huawei.fastapp;

import android.content.Context;

public class BaseShareHandler {
    public String getIdType() {
        return null;
    }

    public String getName() {
        return null;
    }

    public boolean isAvailable(Context arg0) {
        return false;
    }

    public boolean isInstalled(Context arg0) {
        return false;
    }

    public void onDestroy() {
    }

}
