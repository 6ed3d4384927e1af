/*
 * Static slot for the ToolKitInstaller used by DevToolKitModule; getInstaller returns null until
 * setInstaller is called.
 */
package com.huawei.fastapp.api.service.apptoolkit;

public class InstallerHolder {

    private static ToolKitInstaller installer;

    public static ToolKitInstaller getInstaller() {
        return installer;
    }

    public static void setInstaller(ToolKitInstaller installer) {
        InstallerHolder.installer = installer;
    }

}
