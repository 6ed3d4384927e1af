package com.huawei.fastapp;

import android.graphics.Bitmap;

public class RpkInfo {
    private String callback;
    private String channelId;
    private Bitmap icon;
    private int order;
    private String appId;
    private String appName;
    private int detailType;
    private int exemptionType;
    private String iconUrl;
    private String packageName;
    private String pagePath;
    private int pageType;
    private String rpkPath;
    private String showDetailUrl;
    private String version;

    /**
     * Takes the record of an installed or used app (the history/usage database row).
     */
    public RpkInfo(AppUsageInfo usageInfo) {
        if (usageInfo == null) {
            return;
        }
        this.appId = usageInfo.getAppId();
        this.appName = usageInfo.getAppName();
        this.callback = usageInfo.getCallback();
        this.channelId = usageInfo.getChannelId();
        this.detailType = usageInfo.getDetailType();
        this.exemptionType = usageInfo.getExemptionType();
        this.icon = usageInfo.getIconBitmap();
        this.iconUrl = usageInfo.getIconUrl();
        this.packageName = usageInfo.getPackageName();
        this.rpkPath = usageInfo.getLoadPath();
        this.showDetailUrl = usageInfo.getShowDetailUrl();
        this.version = usageInfo.getVersionName();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getCallback() {
        return callback;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getDetailType() {
        return detailType;
    }

    public int getExemptionType() {
        return exemptionType;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPagePath() {
        return pagePath;
    }

    public int getPageType() {
        return pageType;
    }

    public String getRpkPath() {
        return rpkPath;
    }

    public String getShowDetailUrl() {
        return showDetailUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setOrder(int order) {
        this.order = order;
    }

}
