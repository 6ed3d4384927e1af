package com.huawei.fastapp;

import android.content.Context;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * A helper class to determine when the app is running as an Instant App.
 *
 */
@KeepForSdk
public class InstantAppChecker {
    private static Context appContext = null;
    private static Boolean instantAppCache = null;

    /**
     * Checks if the caller is running as an Instant App.
     *
     * @param context The caller context.
     * @return {@code true} if the caller context represents an Instant Apps context.
     */
    @KeepForSdk
    public static synchronized boolean isInstantApp2(Context context) {
        // Synchronized so that the two static cache fields are always read and written together.
        Context application = context.getApplicationContext();
        // The cached answer holds only for the same application context instance; any other
        // instance recomputes it.
        if (appContext != null && instantAppCache != null && appContext == application) {
            return instantAppCache;
        }
        instantAppCache = null;
        // When v.n() holds, the package manager answers. Otherwise, the runtime class being
        // loadable through the caller's class loader means an instant app.
        if (com.google.android.gms.common.util.PlatformVersion.isAtLeastO()) {
            instantAppCache = application.getPackageManager().isInstantApp();
        } else {
            try {
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                instantAppCache = true;
            } catch (ClassNotFoundException e) {
                instantAppCache = false;
            }
        }
        appContext = application;
        return instantAppCache;
    }
}
