package com.huawei.quickapp;

/**
 * The package name of the app that hosts the engine.
 */
public final class HostPackageUtils {
    private HostPackageUtils() {
    }

    public static String getHostPackageName() {
        return QuickAppManager.getHostPackageName();
    }
}
