// Stand-in for com.huawei.carkit.baselibrary.context.AppContext of the phone maker's car kit (carkit), which no registry serves.
// Plain context holder.
package com.huawei.carkit.baselibrary.context;

import android.content.Context;

/**
 * Holds the context the car kit code runs with (the application's when none was set).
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

    private static Context currentApplication() {
        try {
            return android.app.ActivityThread.currentApplication();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
