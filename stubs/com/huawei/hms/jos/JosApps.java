// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.JosApps, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.jos;

import android.app.Activity;

public class JosApps {
    public static JosAppsClient getJosAppsClient(Activity a0, Object a1) {
        return null;
    }

    public static JosAppsClient getJosAppsClient(Activity a0) {
        return null;
    }
}
