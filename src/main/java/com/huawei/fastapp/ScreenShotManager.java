package com.huawei.fastapp;

import android.content.Context;
import com.huawei.fastapp.webapp.module.ScreenModule;

public class ScreenShotManager {
    private ScreenModule listener;

    public ScreenShotManager(Context arg0) {
    }

    public boolean isStarted() {
        return false;
    }

    public void setListener(ScreenModule listener) {
        this.listener = listener;
    }

    public void start() {
    }

    public void stop() {
    }

}
