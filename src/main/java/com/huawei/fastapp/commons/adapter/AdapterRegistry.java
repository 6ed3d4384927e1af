/*
 * Process-wide static slot for the AppInstallChecker; getChecker returns null until setChecker has
 * been called.
 */
package com.huawei.fastapp.commons.adapter;

/**
 * adapter registry
 *
 */
public class AdapterRegistry {
    private static AppInstallChecker checker;

    public static AppInstallChecker getChecker() {
        return checker;
    }

    public static void setChecker(AppInstallChecker checkerValue) {
        checker = checkerValue;
    }
}
