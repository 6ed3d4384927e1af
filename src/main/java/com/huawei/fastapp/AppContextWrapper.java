/*
 * Wraps the AppHost runtime's Context but answers asset, package name, resource and theme queries
 * from the host for appId. appId stays null when the one-argument constructor is used. The theme
 * is fetched once and cached, while the other getters ask the host on each call.
 */
package com.huawei.fastapp;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

public class AppContextWrapper extends ContextWrapper {
    private final AppHost host;

    private Resources.Theme theme;

    private String appId;

    public AppContextWrapper(AppHost host) {
        super(host.getRuntime().getContext());
        this.host = host;
    }

    public AppContextWrapper(AppHost host, String appId) {
        super(host.getRuntime().getContext());
        this.host = host;
        this.appId = appId;
    }

    @Override
    public AssetManager getAssets() {
        return host.getAssets(appId);
    }

    @Override
    public String getPackageName() {
        return host.getPackageName(appId);
    }

    @Override
    public Resources getResources() {
        return host.getResources(appId);
    }

    @Override
    public Resources.Theme getTheme() {
        if (theme == null) {
            theme = host.getTheme(appId);
        }

        return theme;
    }
}
