package com.huawei.fastapp.app.bean;

/**
 * An app shown in the update dialogs: which installed package it stands for.
 */
public class AppPackageBean {
    private String packageName;

    public AppPackageBean() {
    }

    public AppPackageBean(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
