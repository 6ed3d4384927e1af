// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.utils.HMSPackageManager: where HMS Core is installed and at which
// version. It looks the package up; on a plain device it is not installed.
package com.huawei.hms.utils;

import android.content.Context;

public class HMSPackageManager {
    private static final String HMS_PACKAGE = "com.huawei.hwid";

    private static HMSPackageManager instance;

    private final PackageManagerHelper helper;

    private HMSPackageManager(Context context) {
        this.helper = new PackageManagerHelper(context.getApplicationContext() == null
            ? context : context.getApplicationContext());
    }

    public static synchronized HMSPackageManager getInstance(Context context) {
        if (instance == null) {
            instance = new HMSPackageManager(context);
        }
        return instance;
    }

    public String getHMSPackageName() {
        return HMS_PACKAGE;
    }

    public PackageManagerHelper.PackageStates getHMSPackageStates() {
        return helper.getPackageStates(HMS_PACKAGE);
    }

    public int getHmsVersionCode() {
        return helper.getPackageVersionCode(HMS_PACKAGE);
    }

    public boolean hmsVerHigherThan(int version) {
        return getHMSPackageStates() == PackageManagerHelper.PackageStates.ENABLED && getHmsVersionCode() >= version;
    }
}
