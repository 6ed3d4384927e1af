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

    public void setAppId(String arg0) {
        this.appId = arg0;
    }

    public void setAppName(String arg0) {
        this.appName = arg0;
    }

    public void setComment(String arg0) {
        this.comment = arg0;
    }

    public void setDownUrl(String arg0) {
        this.downUrl = arg0;
    }

    public void setIcon(String arg0) {
        this.icon = arg0;
    }

    public void setIconUrl(String arg0) {
        this.iconUrl = arg0;
    }

    public void setMemo(String arg0) {
        this.memo = arg0;
    }

    public void setPackageName(String arg0) {
        this.packageName = arg0;
    }

    public void setUpdateTime(long arg0) {
        this.updateTime = arg0;
    }

    public ContentValues toContentValues() {
        return null;
    }

}
