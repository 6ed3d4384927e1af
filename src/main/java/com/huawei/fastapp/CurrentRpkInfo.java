/*
 * Holds an int type, read back through getType and set through setType, plus usage info and share
 * info objects that are only set.
 */
package com.huawei.fastapp;

public class CurrentRpkInfo {
    private Object appUsageInfo;
    private Object shareInfo;
    private int type;

    public int getType() {
        return type;
    }

    public void setAppUsageInfo(Object appUsageInfo) {
        this.appUsageInfo = appUsageInfo;
    }

    public void setShareInfo(Object shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setType(int type) {
        this.type = type;
    }

}
