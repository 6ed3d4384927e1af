package com.huawei.fastapp;

import android.content.ContentValues;

public class RecommendAppBean {
    private String appId;
    private String appName;
    private String comment;
    private String downUrl;
    private String icon;
    private String iconUrl;
    private String memo;
    private String packageName;
    private long updateTime;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Object getOneSentence() {
        return null;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTypeName() {
        return null;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public ContentValues toContentValues() {
        return null;
    }

}
