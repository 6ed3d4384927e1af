package com.huawei.quickapp.init;

import android.app.Application;

/**
 * Connects a process of the app to its JS sandbox service.
 */
public final class SandboxInitializer {
    private SandboxInitializer() {
    }

    public static void connectSandbox(Application application, String processName) {
        AppInitializer.connectSandboxService(application, processName);
    }
}
