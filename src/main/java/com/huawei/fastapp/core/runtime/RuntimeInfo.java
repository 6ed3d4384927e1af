package com.huawei.fastapp.core.runtime;

import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;

/**
 * What the runtime knows about the app it is running: the platform version the app was built for
 * (its manifest's minPlatformVersion), read from the app whose page is on top. Version-dependent
 * behaviour (e.g. canvas shadows) follows it.
 */
public final class RuntimeInfo {
    private static final RuntimeInfo INSTANCE = new RuntimeInfo();

    private RuntimeInfo() {
    }

    public static RuntimeInfo getInstance() {
        return INSTANCE;
    }

    /**
     * @return the running app's platform version, 0 when no app page is open.
     */
    public int getPlatformVersion() {
        RuntimeAppInfo app = AppRuntime.INSTANCE.getCurrentAppInfo();
        return app == null ? 0 : app.getMinPlatformVersion();
    }
}
