package com.huawei.fastapp;

public class StyleUpdateTask {
    private boolean forceUpdate;

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

}
