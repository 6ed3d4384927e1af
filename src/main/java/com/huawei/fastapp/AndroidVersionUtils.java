/*
 * Compares Build.VERSION.SDK_INT with release codes; each check is true on that release and every
 * later one.
 */
package com.huawei.fastapp;

import android.os.Build;

/**
 * Checks of the running Android release.
 */
public class AndroidVersionUtils {
    public static boolean isGingerbreadOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
