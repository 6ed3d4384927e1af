// Stand-in for com.huawei.carkit.baselibrary.app.AppContext of the phone maker's car kit (carkit), which no registry serves.
// It answers as a device without the car services does.
package com.huawei.carkit.baselibrary.app;

import android.content.Context;

/**
 * The car kit's view of the app: its context, and whether the car services' privacy statement was
 * agreed and their features are on. With no car kit on the device nothing is agreed or enabled.
 */
public final class AppContext {
    private static final AppContext INSTANCE = new AppContext();

    private volatile Context context;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        Context c = context;
        if (c == null) {
            c = currentApplication();
            context = c;
        }
        return c;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isPrivacyAgreed(int type) {
        return false;
    }

    public boolean isFeatureEnabled(int feature) {
        return false;
    }

    public boolean checkStatus(int status) {
        return false;
    }

    private static Context currentApplication() {
        try {
            return android.app.ActivityThread.currentApplication();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
