/*
 * Holds one process-wide wrapper around an Android Context, created by the first initialize call
 * and returned by getInstance. Later initialize calls are ignored, and getInstance returns null
 * until initialize has run. The connectivity service is looked up through the application context
 * on first request and then reused.
 */
package com.huawei.appmarket.sdk.context;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 上下文
 */
public class SdkContext {

    private static final Object lock = new Object();
    
    private final Context context;
    
    /**
     * Set once under lock and never replaced after the first initialize.
     */
    private static SdkContext instance;
    
    private ConnectivityManager connectivityManager = null;

    public SdkContext(Context context) {
        this.context = context;
    }
    
    public static void initialize(Context context) {
        synchronized (lock) {
            if (instance != null) {
                return;
            }
            instance = new SdkContext(context);
        }
    }
    
    public static SdkContext getInstance() {
        synchronized (lock) {
            return instance;
        }
    }
    
    public Context getContext() {
        return context;
    }
    
    public String getFilesDirPath() {
        return context.getFilesDir().getAbsolutePath();
    }
    
    public ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }
}
