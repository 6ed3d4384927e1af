package com.huawei.fastapp.app.bean;

/**
 * An app shown in the update dialogs: which installed package it stands for.
 */
public class AppInfoBean2 {
    private String packageName;

    public AppInfoBean2() {
    }

    public AppInfoBean2(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
