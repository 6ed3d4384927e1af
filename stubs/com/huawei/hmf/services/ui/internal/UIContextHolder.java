// Stands in for the maker's module-binding framework: com.huawei.hmf.services.ui.internal.UIContextHolder,
// which keeps the application for UI modules.
package com.huawei.hmf.services.ui.internal;

import android.app.Application;

public class UIContextHolder {
    private static Application application;

    public static synchronized void init(Application app) {
        application = app;
        b.a(app);
    }

    public static synchronized Application getApplication() {
        return application;
    }
}
