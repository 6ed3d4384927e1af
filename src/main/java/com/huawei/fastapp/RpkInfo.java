package com.huawei.fastapp;

import android.graphics.Bitmap;

public class RpkInfo {
    private String callback;
    private String channelId;
    private Bitmap icon;
    private int order;

    public RpkInfo(AppUsageInfo arg0) {
    }

    public String getAppId() {
        return null;
    }

    public String getAppName() {
        return null;
    }

    public String getCallback() {
        return callback;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getDetailType() {
        return 0;
    }

    public int getExemptionType() {
        return 0;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return null;
    }

    public String getPackageName() {
        return null;
    }

    public String getPagePath() {
        return null;
    }

    public int getPageType() {
        return 0;
    }

    public String getRpkPath() {
        return null;
    }

    public String getShowDetailUrl() {
        return null;
    }

    public String getVersion() {
        return null;
    }

    public void setCallback(String arg0) {
        this.callback = arg0;
    }

    public void setChannelId(String arg0) {
        this.channelId = arg0;
    }

    public void setIcon(Bitmap arg0) {
        this.icon = arg0;
    }

    public void setOrder(int arg0) {
        this.order = arg0;
    }

}
