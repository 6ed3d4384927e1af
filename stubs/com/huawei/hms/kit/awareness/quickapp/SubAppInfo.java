// Stands in for the maker's awareness kit (com.huawei.hms.kit.awareness): quickapp.SubAppInfo, the quick app a barrier request is made for.
package com.huawei.hms.kit.awareness.quickapp;

public class SubAppInfo {
    private final String appId;

    private final String packageName;

    private final String collectorUrl;

    public SubAppInfo(String appId, String packageName, String collectorUrl) {
        this.appId = appId;
        this.packageName = packageName;
        this.collectorUrl = collectorUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCollectorUrl() {
        return collectorUrl;
    }
}
