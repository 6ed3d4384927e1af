// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.utils.PackageManagerHelper, the install state of a package.
package com.huawei.hms.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageManagerHelper {
    public enum PackageStates {
        ENABLED, DISABLED, NOT_INSTALLED, SPOOF
    }

    private final PackageManager packageManager;

    public PackageManagerHelper(Context context) {
        this.packageManager = context.getPackageManager();
    }

    public PackageStates getPackageStates(String packageName) {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return info.enabled ? PackageStates.ENABLED : PackageStates.DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return PackageStates.NOT_INSTALLED;
        }
    }

    public int getPackageVersionCode(String packageName) {
        try {
            return packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
