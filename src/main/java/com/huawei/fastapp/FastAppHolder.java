/*
 * Process-wide singleton that holds the current navigation handler and app link handler; both
 * start null and are replaced only through the setters.
 */
package com.huawei.fastapp;

public class FastAppHolder {
    private static final FastAppHolder INSTANCE = new FastAppHolder();

    private NavigationHandler config;

    private AppLinkHandler appInfo;

    private FastAppHolder() {
    }

    public static FastAppHolder getInstance() {
        return INSTANCE;
    }

    public AppLinkHandler getAppInfo() {
        return appInfo;
    }

    public NavigationHandler getConfig() {
        return config;
    }

    /**
     * Null until setAppInfo has been given a handler; after that, each call asks that handler for
     * its result.
     */
    public AppAttributes getAppSettings() {
        if (appInfo != null) {
            return appInfo.getHandleResult();
        }
        return null;
    }

    public void setConfig(NavigationHandler config) {
        this.config = config;
    }

    public void setAppInfo(AppLinkHandler appInfo) {
        this.appInfo = appInfo;
    }
}
