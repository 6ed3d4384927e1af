package com.huawei.fastapp;

import android.content.Context;

public class BaseShareHandler {
    public String getIdType() {
        return null;
    }

    public String getName() {
        return null;
    }

    /**
     * A channel can be offered when its app is installed; channels that need more override this.
     */
    public boolean isAvailable(Context context) {
        return isInstalled(context);
    }

    public boolean isInstalled(Context context) {
        return false;
    }

    public void onDestroy() {
    }

    /**
     * The host of share links (the FASTAPPSHARE service's url); the package name is appended to it.
     */
    protected String getAppMarketHost() {
        return GrsServerUrls.getFastAppShareUrl();
    }
}
