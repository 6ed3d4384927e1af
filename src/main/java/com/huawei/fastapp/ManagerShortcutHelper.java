package com.huawei.fastapp;

import android.content.Context;

public class ManagerShortcutHelper {
    public static class DialogCallback {
    }

    public boolean isShortcutExistCompat(Context arg0, boolean arg1) {
        return false;
    }

    public void showAddShortcutDialog(Context arg0, int arg1, Object arg2) {
    }

}
