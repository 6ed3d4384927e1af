package com.huawei.fastapp;

import app.storage.BaseSharedPref;

import android.content.Context;

/**
 * The app's global config values (such as the actively-stopped protocol flag), kept in one SharedPreferences file.
 */
public class GlobalConfigStore extends BaseSharedPref {
    private static final String PREFS_NAME = "global_config";

    private static GlobalConfigStore instance;

    private GlobalConfigStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized GlobalConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalConfigStore(context);
        }
        return instance;
    }
}
