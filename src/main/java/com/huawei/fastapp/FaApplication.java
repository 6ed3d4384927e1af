/*
 * Sets up the application process: after the base class runs, it initializes the app manager and
 * the inspector with defaults, then stores two boolean preferences as true on every creation.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.inspector.quickapp.FastappInspector;
import com.huawei.fastapp.app.management.AppManager;
import com.huawei.fastapp.app.storage.storage.AppPreferences;

public class FaApplication extends FaBaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate so that base setup is complete first; the second argument is
        // passed as null.
        AppManager.init(this, null);
        FastappInspector.initializeWithDefaults(this);

        AppPreferences.getInstance(this).putBoolean("chek_add_manager_shorcut_never_ask", true);
        AppPreferences.getInstance(this).putBoolean("show_manager_shortcut_dialog", true);
    }
}
