/*
 * Reports whether a permission is held. On API 22 and below runtime permissions don't exist, so it
 * returns true without checking.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import androidx.core.content.PermissionChecker;

public class PermissionUtils {

    @SuppressLint("WrongConstant")
    public static boolean hasPermission(String permission, Context context) {
        return Build.VERSION.SDK_INT <= 22 ||
                PermissionChecker.checkSelfPermission(context, permission) ==
                        PermissionChecker.PERMISSION_GRANTED;
    }

}
