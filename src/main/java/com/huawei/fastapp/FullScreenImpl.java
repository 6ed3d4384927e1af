package com.huawei.fastapp;

import android.content.Context;
import android.view.View;

public class FullScreenImpl {
    public boolean enableFullScreen(Context arg0, View arg1, int arg2) {
        return false;
    }

    public boolean isFullScreen(Context arg0) {
        return false;
    }

}
