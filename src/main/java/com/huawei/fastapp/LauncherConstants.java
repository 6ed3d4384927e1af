/*
 * Holds the launcher package name, built from the host package name at class initialization.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.HostUtil;

public class LauncherConstants {
    public static final String LAUNCHER_PACKAGE = HostUtil.getPackageName() + ".app.launcher";
}
