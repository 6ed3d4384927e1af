// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.location.LocationServices, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.location;

import android.app.Activity;
import android.content.Context;

public class LocationServices {
    public static boolean getFusedLocationProviderClient(Activity a0) {
        return false;
    }

    public static boolean getFusedLocationProviderClient(Context a0) {
        return false;
    }

    public static String getSettingsClient(Activity a0) {
        return null;
    }

    public static String getSettingsClient(Context a0) {
        return null;
    }
}
