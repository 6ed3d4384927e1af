package com.huawei.fastapp;

import android.content.Context;

public class PermissionManager {
    private Context listener;

    public PermissionManager(Context arg0) {
    }

    public void clearListener() {
    }

    public void loadPermissions(String arg0) {
    }

    public void performAction(String arg0, int arg1) {
    }

    public void queryCacheSize(String arg0) {
    }

    public Object removeAppPermissions(Context arg0, String arg1) {
        return null;
    }

    public void setListener(Context arg0) {
        this.listener = arg0;
    }

    public void updatePermission(String arg0, String arg1, int arg2) {
    }

    public void updatePermissionOpen(String arg0, String arg1, boolean arg2) {
    }

}
