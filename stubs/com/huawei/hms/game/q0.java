// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.game.q0 (shrunk name), package helpers: the HMS Core package
// name (none here) and an installed app's version code.
package com.huawei.hms.game;

import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.hms.utils.HMSPackageManager;

public class q0 {
    private static Context appContext;

    public static void b(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static String a(Context context) {
        b(context);
        return HMSPackageManager.getInstance(context).getHMSPackageName();
    }

    public static int a(String packageName) {
        if (appContext == null) {
            return -1;
        }
        try {
            return appContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
