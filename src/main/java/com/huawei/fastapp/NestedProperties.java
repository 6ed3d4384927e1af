package com.huawei.fastapp;

public class NestedProperties {
    private String viewId;

    public <T> void register(String arg0, T arg1) {
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

}
