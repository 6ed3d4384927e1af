// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.game.i0 (shrunk name), which checks that an app (the game
// assistant) is installed at a version and offers its update. Here it only checks the version.
package com.huawei.hms.game;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class i0 {
    /** The app is missing or too old and cannot be updated from here. */
    public static final int NOT_AVAILABLE = 1;

    private static final i0 INSTANCE = new i0();

    public static i0 a() {
        return INSTANCE;
    }

    public void a(Activity activity, String packageName, int minVersionCode, j0 callback) {
        int result = NOT_AVAILABLE;
        if (activity != null) {
            try {
                PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, 0);
                if (info.versionCode >= minVersionCode) {
                    result = 0;
                }
            } catch (PackageManager.NameNotFoundException e) {
                result = NOT_AVAILABLE;
            }
        }
        if (callback != null) {
            callback.a(result);
        }
    }
}
