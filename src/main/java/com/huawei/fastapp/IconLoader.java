package com.huawei.fastapp;

import android.content.Context;

public class IconLoader {
    public IconLoader(Context arg0, String arg1, IconLoadCallback arg2) {
    }

    public IconLoader(Context arg0, String arg1, StringSink arg2) {
    }

    public void execute(String arg0, String arg1, String arg2) {
    }

    public void onIconLoaded(String arg0, String arg1) {
    }

}
