/*
 * Opens SharedPreferences under the given name with "Appgallery_" in front, so the name "settings"
 * opens the file "Appgallery_settings" with the mode passed in.
 */
package com.huawei.appgallery.foundation.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    public static SharedPreferences getSharedPreferences(Context applicationContext, String name, int mode) {
        String _name = "Appgallery_" + name;
        return applicationContext.getSharedPreferences(_name, mode);
    }
}
