/*
 * Holds one process-wide application Context and hands out services built from it. init keeps the
 * first instance it creates and ignores later calls, so getInstance returns null until init has
 * run; both methods use the same lock. The connectivity manager is looked up through the
 * application context on first request and then reused.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * APP environment
 */
public class AppEnvironment {

    private static AppEnvironment instance;

    private static final Object lock = new Object();

    private final Context context;

    private ConnectivityManager connectivityManager = null;

    public AppEnvironment(Context context) {
        this.context = context;
    }

    public static AppEnvironment getInstance() {
        synchronized (lock) {
            return instance;
        }
    }

    public static void init(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new AppEnvironment(context);
            }
        }
    }

    /**
     * get the ConnectivityManager, created lazily.
     *
     * @return ConnectivityManager
     */
    public ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Resolves against the context given to the constructor, not the application context.
     */
    public String getFilesDirPath() {
        return context.getFilesDir().getAbsolutePath();
    }
}
