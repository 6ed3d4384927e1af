/*
 * Wraps one process-wide SharedPreferences file, FastAppPrefs, behind a lazily created singleton,
 * with int and string getters and put methods that write synchronously.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;

public class SyncFastAppPreferences {

    public static final String PREFS_NAME = "FastAppPrefs";

    private static volatile SyncFastAppPreferences instance;
    /**
     * Static, so all callers share the handle created by the first getInstance call; the Context
     * given to later calls is not used.
     */
    private static volatile SharedPreferences prefs;
    private static final byte[] LOCK = new byte[0];

    private SyncFastAppPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Locking on LOCK and checking prefs inside the block means concurrent first calls create at
     * most one instance.
     */
    public static SyncFastAppPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (prefs == null) {
                    instance = new SyncFastAppPreferences(context);
                }
            }
        }
        return instance;
    }

    public int getInt(String key, int defaultValue){
        return prefs.getInt(key,defaultValue);
    }

    public String getString(String key, String defaultValue){
        return prefs.getString(key,defaultValue);
    }

    public boolean putInt4(String key, int value) {
        // commit() writes before returning and reports whether the write succeeded, unlike
        // apply().
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean putString4(String key,String value) {
        return prefs.edit().putString(key, value).commit();
    }
}
