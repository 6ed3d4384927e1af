// Stands in for the maker's wireless acceleration SDK (com.huawei.hms.framework.wlac): util.BackgroundCallbacks, which tells when the app goes to the background
// (no activity started) and comes back.
package com.huawei.hms.framework.wlac.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class BackgroundCallbacks implements Application.ActivityLifecycleCallbacks {
    private final Application application;

    private Listener listener;

    private int started;

    public BackgroundCallbacks(Application application) {
        this.application = application;
        if (application != null) {
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void setBackgroundListener(Listener listener) {
        this.listener = listener;
    }

    public void unRegister() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        listener = null;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0 && listener != null) {
            listener.onBecameForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0 && listener != null) {
            listener.onBecameBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }
}
