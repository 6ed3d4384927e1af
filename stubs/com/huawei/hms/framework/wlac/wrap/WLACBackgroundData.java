// Stands in for the maker's wireless acceleration SDK (com.huawei.hms.framework.wlac): wrap.WLACBackgroundData, the app and server of an acceleration kept for the background.
package com.huawei.hms.framework.wlac.wrap;

public class WLACBackgroundData {
    private final AppInfo appInfo;

    private final ServerInfo serverInfo;

    public WLACBackgroundData(AppInfo appInfo, ServerInfo serverInfo) {
        this.appInfo = appInfo;
        this.serverInfo = serverInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }
}
