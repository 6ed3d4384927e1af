package com.huawei.fastapp;

import android.content.Context;

public class RpkLoader {
    public static class Listener {
    }

    public RpkLoader(Context arg0) {
    }

    public void installAppInfo(Context arg0, AppInfo2 arg1, Object arg2) {
    }

    public Object load(String arg0, Listener arg1) {
        return null;
    }

    public void saveAppInfo(Context arg0, AppInfo2 arg1) {
    }

}
