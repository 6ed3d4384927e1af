package com.huawei.fastapp;

public class CurrentRpkInfo {
    private Object appUsageInfo;
    private Object shareInfo;
    private int type;

    public int getType() {
        return type;
    }

    public void setAppUsageInfo(Object arg0) {
        this.appUsageInfo = arg0;
    }

    public void setShareInfo(Object arg0) {
        this.shareInfo = arg0;
    }

    public void setType(int arg0) {
        this.type = arg0;
    }

}
