package com.huawei.fastapp.api.module.webview;

/**
 * hold shared instance
 */
public class SharedInstanceHolder {
    /**
     * Process-wide slot that is null until set. A later set replaces the earlier instance.
     */
    private static SharedInstance sharedInstance;

    /**
     * get shared instance
     */
    public static SharedInstance getSharedInstance() {
        return sharedInstance;
    }

    /**
     * set shared instance
     */
    public static void setSharedInstance(SharedInstance shared) {
        sharedInstance = shared;
    }
}
