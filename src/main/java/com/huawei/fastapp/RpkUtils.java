package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;

/**
 * Where the quick app running in this process comes from: its package name and the directory its
 * package was unpacked to (the newest live page of the runtime tells both).
 */
public class RpkUtils {
    public static String getCurrentRpkName() {
        RuntimeAppInfo top = AppRuntime.INSTANCE.getTopPage();
        return top == null ? null : top.getPackageName();
    }

    public static String getDefaultRpkPath() {
        RuntimeAppInfo top = AppRuntime.INSTANCE.getTopPage();
        return top == null ? null : top.getPath();
    }

    /**
     * The unpacked directory of the given package when it is the running app; "" otherwise (its
     * callers compare the result with "").
     */
    public static String getRpkPath(String packageName) {
        RuntimeAppInfo top = AppRuntime.INSTANCE.getTopPage();
        if (top == null || TextUtils.isEmpty(packageName) || !packageName.equals(top.getPackageName())
                || top.getPath() == null) {
            return "";
        }
        return top.getPath();
    }

}
