package com.huawei.fastapp;

public class StyleUpdateTask {
    private boolean forceUpdate;

    public void setForceUpdate(boolean arg0) {
        this.forceUpdate = arg0;
    }

}
