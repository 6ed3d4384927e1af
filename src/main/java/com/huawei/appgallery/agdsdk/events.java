package com.huawei.appgallery.agdsdk;

import android.content.Context;

/**
 * Holds the caller's app name and home country, which select the store's server routing for the
 * distribution SDK.
 */
public final class events {
    private static final events INSTANCE = new events();

    private volatile String appName;

    private volatile String homeCountry;

    private events() {
    }

    public static events getInstance() {
        return INSTANCE;
    }

    public void setAppName(Context context, String name) {
        this.appName = name;
    }

    public String getAppName() {
        return appName;
    }

    public void setHomeCountry(Context context, String country) {
        this.homeCountry = country;
    }

    public String getHomeCountry() {
        return homeCountry;
    }
}
