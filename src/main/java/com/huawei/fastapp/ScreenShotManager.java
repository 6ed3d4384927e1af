package com.huawei.fastapp;

import android.content.Context;
import com.huawei.fastapp.webapp.module.ScreenModule;

/**
 * The screenshot watcher under the names ScreenModule calls: joined to the webapp's media-store
 * ScreenShotManager, which does the watching.
 */
public class ScreenShotManager extends com.huawei.fastapp.webapp.module.screenshot.ScreenShotManager {
    public ScreenShotManager(Context context) {
        super(context);
    }

    public boolean isStarted() {
        return isMonitoring();
    }

    public void setListener(ScreenModule listener) {
        setScreenShotListener(listener);
    }

    public void start() {
        startMonitoring();
    }

    public void stop() {
        stopMonitoring();
    }

}
