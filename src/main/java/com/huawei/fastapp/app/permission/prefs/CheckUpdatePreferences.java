/*
 * Wraps one private SharedPreferences file, checkupdatesp, as a lazily created singleton with
 * typed get, put, remove and clear calls.
 */
package com.huawei.fastapp.app.permission.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class CheckUpdatePreferences {
    private static final String SP_NAME = "checkupdatesp";
    private SharedPreferences prefs = null;
    private static CheckUpdatePreferences instance;

    private CheckUpdatePreferences(Context context) {
        // Mode 0 is MODE_PRIVATE. The application context is used so the instance holds no
        // shorter-lived context.
        this.prefs = context.getApplicationContext().getSharedPreferences(SP_NAME, 0);
    }

    /**
     * Synchronized so two threads cannot create two instances. The first caller's context is the
     * one kept, and later ones are ignored.
     */
    public synchronized static CheckUpdatePreferences getInstance(Context context) {
        if (instance == null) {
            instance = new CheckUpdatePreferences(context.getApplicationContext());
        }
        return instance;
    }


    public boolean putBoolean(String key, boolean value) {
        // commit writes synchronously and returns whether it succeeded. putString and remove also
        // commit but drop that result.
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean putLong(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }


    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }


    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }


    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }


    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }


    public void remove(String key) {
        prefs.edit().remove(key).commit();

    }


    public void clear() {
        if (null != prefs) {
            // apply writes in the background and reports nothing, unlike the commit used by the
            // other writers.
            prefs.edit().clear().apply();
        }
    }

}
